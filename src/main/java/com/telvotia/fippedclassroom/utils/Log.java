/*
 * Thin wrapper over android.util.Log that passes tag and message through String.valueOf, so a null
 * becomes the text "null" instead of reaching the platform logger, which rejects a null message.
 */
package com.telvotia.fippedclassroom.utils;

/**
 * 日志工具：android.util.Log 的包装，消息为 null 时也能记录
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(String.valueOf(tag), String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(String.valueOf(tag), String.valueOf(msg));
	}
}
