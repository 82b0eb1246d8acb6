/*
 * Gives HomeWorkEntity records the generic AbDBDaoImpl insert, query and delete operations on the
 * internal database opened through a new DBInsideHelper.
 */
package com.telvotia.fippedclassroom.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.telvotia.fippedclassroom.db.DBInsideHelper;
import com.telvotia.fippedclassroom.model.HomeWorkEntity;

/**
 * 作业列表的本地缓存
 */
public class HomeWorkEntitySDDao extends AbDBDaoImpl<HomeWorkEntity> {

	public HomeWorkEntitySDDao(Context context) {
		super(new DBInsideHelper(context), HomeWorkEntity.class);
	}
}
