/*
 * Resets the stored message count and the friend notification count, then opens the activity
 * carried in the realIntent extra, if there is one.
 */
package com.telvotia.fippedclassroom.boradcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.dao.notificationSDDao;

/**
 * 清除消息计数，并跳转到相应的activity
 */
public class ClickReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		FLApplication.dbsp.putInteger("msgCount", 0);
		notificationSDDao notiSDDao = new notificationSDDao(context);
		notiSDDao.clearNotificationFriendCount();
		Intent realIntent=intent.getParcelableExtra("realIntent");
		if (realIntent != null) {
			ComponentName target = realIntent.resolveActivity(context.getPackageManager());
			// Launches only when the wrapped intent resolves to an activity in this app's own
			// package; otherwise the counts are still cleared but nothing opens.
			if (target == null || !context.getPackageName().equals(target.getPackageName())) {
				return;
			}
			// Fixing the component to the resolved target and stripping the URI read and write
			// grant flags means the forwarded intent opens exactly that activity and passes on no
			// URI permissions.
			realIntent.setComponent(target);
			realIntent.setFlags(realIntent.getFlags()
					& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			context.startActivity(realIntent);
		}
	}
}
