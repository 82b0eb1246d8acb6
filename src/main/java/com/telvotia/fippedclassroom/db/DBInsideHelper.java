/*
 * Opens the app's internal SQLite database through AbDBHelper, with one table for each entity
 * class listed in MODELS. Each DAO builds its own helper with this same name and version.
 */
package com.telvotia.fippedclassroom.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.fippedclassroom.model.FLApiCache;
import com.telvotia.fippedclassroom.model.HomeWorkEntity;
import com.telvotia.fippedclassroom.model.User;
import com.telvotia.fippedclassroom.model.WeiboEntity;

/** 应用内部数据库: 每个缓存的实体一张表 */
public class DBInsideHelper extends AbDBHelper {
	private static final String DB_NAME = "fippedclassroom.db";
	private static final int DB_VERSION = 2;
	private static final Class<?>[] MODELS = { WeiboEntity.class, HomeWorkEntity.class, ClassEntity.class, FLApiCache.class, User.class };

	public DBInsideHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, MODELS);
	}
}
