/*
 * Gives ClassEntity records the generic AbDBDaoImpl insert, query and delete operations on the
 * internal database opened through DBInsideHelper.
 */
package com.telvotia.fippedclassroom.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.telvotia.fippedclassroom.db.DBInsideHelper;
import com.telvotia.fippedclassroom.model.ClassEntity;

/**
 * 用户班级的本地缓存
 */
public class ClassEntitySDDao extends AbDBDaoImpl<ClassEntity> {

	public ClassEntitySDDao(Context context) {
		super(new DBInsideHelper(context), ClassEntity.class);
	}
}
