/*
 * Keeps the friend-message count shown in notifications under one shared-preferences key; clearing
 * writes 0, the same value getInteger returns for an absent key.
 */
package com.telvotia.fippedclassroom.dao;

import android.content.Context;

import com.telvotia.fippedclassroom.db.DBSharedPreferences;

/**
 * 通知栏中好友消息的计数
 */
public class notificationSDDao {
	private static final String KEY_FRIEND_COUNT = "notificationFriendCount";
	private DBSharedPreferences sp;

	public notificationSDDao(Context context) {
		sp = new DBSharedPreferences(context);
	}

	/**
	 * 点开通知后清零
	 */
	public void clearNotificationFriendCount() {
		sp.putInteger(KEY_FRIEND_COUNT, 0);
	}
}
