/*
 * Reads cached WeiboEntity records from the app's internal database.
 */
package com.telvotia.fippedclassroom.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.telvotia.fippedclassroom.db.DBInsideHelper;
import com.telvotia.fippedclassroom.model.WeiboEntity;

import java.util.List;

/**
 * 读取微博缓存记录
 */
public class WeiBoHomeSDDao extends AbDBDaoImpl<WeiboEntity> {

	
	public WeiBoHomeSDDao(Context context){
		super(new DBInsideHelper(context), WeiboEntity.class);
	}
	
	/**
	 * Opens the database for reading, returns the rows sorted by createtime with the newest first,
	 * and closes it before handing back the list.
	 */
	public List<WeiboEntity> queryListForCache(Context mContext){
		startReadableDatabase(false);
		List<WeiboEntity>  mList = this.queryList(null, null, null, null, null, "createtime desc ", null);
		closeDatabase(false);
		return mList;
	}


}
