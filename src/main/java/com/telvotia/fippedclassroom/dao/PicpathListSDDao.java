/*
 * Ties the PicpathList model class to a new DBInsideHelper for the given context; every data
 * access method comes from AbDBDaoImpl.
 */
package com.telvotia.fippedclassroom.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.telvotia.fippedclassroom.db.DBInsideHelper;
import com.telvotia.fippedclassroom.model.PicpathList;

/**
 * 微博图片路径的缓存记录
 */
public class PicpathListSDDao extends AbDBDaoImpl<PicpathList> {

	public PicpathListSDDao(Context context){
		super(new DBInsideHelper(context), PicpathList.class);
	}
}
