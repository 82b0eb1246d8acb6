// Stand-in for AndBase's AbDBDaoImpl: reflective DAO over one annotated model class and its table.
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.AbDBHelper;
import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBDaoImpl<T> {

	private final SQLiteOpenHelper dbHelper;
	private final Class<T> clazz;
	private final String tableName;
	private final List<Field> fields;
	private SQLiteDatabase db;

	public AbDBDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.tableName = AbDBHelper.getTableName(clazz);
		this.fields = AbDBHelper.getColumnFields(clazz);
	}

	public void startReadableDatabase(boolean transaction) {
		db = dbHelper.getReadableDatabase();
		if (transaction) {
			db.beginTransaction();
		}
	}

	public void startWritableDatabase(boolean transaction) {
		db = dbHelper.getWritableDatabase();
		if (transaction) {
			db.beginTransaction();
		}
	}

	public void closeDatabase(boolean transaction) {
		if (db != null && db.isOpen()) {
			if (transaction && db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			db.close();
		}
		db = null;
	}

	private SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	public List<T> queryList() {
		return queryList(null, null, null, null, null, null, null);
	}

	public List<T> queryList(String selection, String[] selectionArgs) {
		return queryList(null, selection, selectionArgs, null, null, null, null);
	}

	public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public int queryCount(String where, String[] whereArgs) {
		String sql = "SELECT COUNT(*) FROM \"" + tableName + "\"" + (where != null ? " WHERE " + where : "");
		Cursor cursor = db().rawQuery(sql, whereArgs);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Inserts the entity, leaving the @Id column to auto-increment; returns the new row id (-1 on error).
	 * Columns are int, boolean or String fields: the types the model classes have.
	 */
	public long insert(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields) {
				if (f.isAnnotationPresent(Id.class)) {
					continue;
				}
				String name = f.getAnnotation(Column.class).name();
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Boolean) {
					values.put(name, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Integer) {
					values.put(name, (Integer) v);
				} else {
					values.put(name, String.valueOf(v));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return db().insert(tableName, null, values);
	}

	public int deleteAll() {
		return db().delete(tableName, null, null);
	}

	public int delete(String whereClause, String[] whereArgs) {
		return db().delete(tableName, whereClause, whereArgs);
	}

	private T fromCursor(Cursor cursor) {
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			T entity = ctor.newInstance();
			for (Field f : fields) {
				int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
				if (i < 0) {
					continue;
				}
				Class<?> t = f.getType();
				if (cursor.isNull(i)) {
					if (!t.isPrimitive()) {
						f.set(entity, null);
					}
				} else if (t == int.class || t == Integer.class) {
					f.set(entity, cursor.getInt(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(entity, cursor.getInt(i) != 0);
				} else if (t == String.class) {
					f.set(entity, cursor.getString(i));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException("cannot map a row of " + tableName + " to " + clazz.getName(), e);
		}
	}
}
