/*
 * Reads cached notice records from the app's internal database.
 */
package com.telvotia.fippedclassroom.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.telvotia.fippedclassroom.db.DBInsideHelper;
import com.telvotia.fippedclassroom.model.NoticeEntity;

import java.util.List;

/**
 * 读取通知消息记录
 */
public class NotifyDBDao extends AbDBDaoImpl<NoticeEntity> {
	
	public NotifyDBDao(Context context){
		super(new DBInsideHelper(context), NoticeEntity.class);
	}
	
	/**
	 * Opens the database for reading, fetches the rows ordered by createtime with the newest
	 * first, and closes the database again before returning the list.
	 */
	public List<NoticeEntity> queryListForCache(){
		startReadableDatabase(false);
		List<NoticeEntity>  mList = this.queryList(null, null, null, null, null, "createtime desc ", null);
		closeDatabase(false);
		return mList;
	}
}
