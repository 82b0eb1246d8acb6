package com.telvotia.fippedclassroom.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.telvotia.fippedclassroom.db.DBInsideHelper;
import com.telvotia.fippedclassroom.model.HomeWorkEntity;

/**
 * 作业列表的本地缓存
 */
public class HomeWorkEntitySDDao extends AbDBDaoImpl<HomeWorkEntity> {

	private final DBInsideHelper dbHelper;

	public HomeWorkEntitySDDao(Context context) {
		this(new DBInsideHelper(context));
	}

	private HomeWorkEntitySDDao(DBInsideHelper dbHelper) {
		super(dbHelper, HomeWorkEntity.class);
		this.dbHelper = dbHelper;
	}

	/** Removes the cached rows of one class. */
	public int deleteClass(int classid) {
		return dbHelper.getWritableDatabase().delete("homework_entity", "classid = ?", new String[] { String.valueOf(classid) });
	}
}
