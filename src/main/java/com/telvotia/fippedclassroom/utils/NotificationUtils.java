/*
 * Posts a single app notification whose tap is routed through ClickReceiver, which receives the
 * actual TabHostActivity intent as an extra, and can also clear all of the app's notifications.
 */
package com.telvotia.fippedclassroom.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.telvotia.fippedclassroom.activity.TabHostActivity;
import com.telvotia.fippedclassroom.boradcast.ClickReceiver;
import com.telvotia.malafippedclassroom.R;

public class NotificationUtils {
	
	/**
	 * Every notification uses this id, so a new one replaces whichever one is still showing.
	 */
	private static final int NOTIFY_ID = 123;
	
	
	public static void showNotification(Context mContext,String title,String value){
		
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
		
		Intent realIntent = new Intent(mContext,TabHostActivity.class);
		// Tab index 3 is set on the inner intent, which travels inside the broadcast under
		// "realIntent".
		realIntent.putExtra("tabIndex", 3);
		realIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK); 
		
		Intent clickIntent = new Intent(mContext,ClickReceiver.class);
		clickIntent.putExtra("realIntent", realIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
		// replaces its extras with those of the latest intent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setSmallIcon(R.drawable.ic_laurch)
		.setTicker(title)
		.setContentTitle(title)
		.setContentText(value)
		.setContentIntent(pendingIntent);
		
		Notification mNotification = mBuilder.getNotification();
		mNotification.icon = R.drawable.ic_laurch;
		// This assignment replaces any flags the builder set; FLAG_AUTO_CANCEL removes the
		// notification when the user taps it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		mNotification.defaults = Notification.DEFAULT_ALL;
		mNotification.when = System.currentTimeMillis();
		
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}
	
	/**
	 * 移除所有消息
	 * 
	 * @param mContext
	 */
	public static void cancelAll(Context mContext){
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}
	
}
