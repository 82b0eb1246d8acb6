// Stand-in for AndBase's AbDBHelper: an SQLiteOpenHelper that creates one table per annotated model class.
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class AbDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, CursorFactory factory, int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> c : modelClasses) {
			db.execSQL(createTableSql(c));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> c : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS \"" + getTableName(c) + "\"");
		}
		onCreate(db);
	}

	/** The @Table name of a model class, or its simple name when it has none. */
	public static String getTableName(Class<?> c) {
		Table t = c.getAnnotation(Table.class);
		return t != null ? t.name() : c.getSimpleName();
	}

	/** The non-static @Column fields of a model class and its superclasses, made accessible. */
	public static List<Field> getColumnFields(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class) && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/** SQLite type of a field (the model classes have int, boolean and String ones): INTEGER for ints and booleans (0/1), else TEXT. */
	static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		return "TEXT";
	}

	static String createTableSql(Class<?> c) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(getTableName(c)).append("\" (");
		boolean first = true;
		for (Field f : getColumnFields(c)) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append('"').append(f.getAnnotation(Column.class).name()).append("\" ");
			if (f.isAnnotationPresent(Id.class)) {
				sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sb.append(sqlType(f.getType()));
			}
		}
		return sb.append(')').toString();
	}
}
