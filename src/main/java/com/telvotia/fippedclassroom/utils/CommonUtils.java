/*
 * Static helpers for device state and relogin. isNetWorkConnected feeds initErrorNet, which shows
 * or hides an error bar; reLogin only sends a broadcast, leaving the work to its receiver.
 */
package com.telvotia.fippedclassroom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

/**
 * 通用工具：网络、SD卡、重新登录
 */
public class CommonUtils {

	/** 重新登录广播，由 boradcast.ReLoginReceiver 处理 */
	public static final String ACTION_RELOGIN = "action.relogin";

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the manager gives null, which the check below turns into false
		// instead of an exception.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * SD卡是否存在（已挂载）
	 */
	public static boolean isExistSdcard() {
		// Only the fully mounted state counts; read-only or removed storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 会话失效时重新登录：发送 action.relogin 广播
	 */
	public static void reLogin(Context context) {
		// The intent carries no extras, only the action.
		context.sendBroadcast(new Intent(ACTION_RELOGIN));
	}

	public static long getCurrentSysTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 无网络时显示网络错误提示条，有网络时隐藏
	 */
	public static void initErrorNet(View errorItem, Activity activity) {
		// Runs once per call, so the bar reflects the network at that moment only.
		if (!isNetWorkConnected(activity)) {
			errorItem.setVisibility(View.VISIBLE);
		} else {
			errorItem.setVisibility(View.GONE);
		}
	}
}
