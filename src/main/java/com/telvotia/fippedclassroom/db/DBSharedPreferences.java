/*
 * Wraps one private SharedPreferences file, opened through the application context so every
 * instance reads and writes the same values whichever component creates it. Each put commits
 * before it returns, and each get falls back to null, 0 or false for a missing key.
 */
package com.telvotia.fippedclassroom.db;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地设置, 所有实例共用一个文件 */
public class DBSharedPreferences {
	private static final String NAME = "fippedclassroom";
	private final SharedPreferences sp;

	public DBSharedPreferences(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** null when absent */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 0 when absent, never null */
	public Integer getInteger(String key) {
		return sp.getInt(key, 0);
	}

	public void putInteger(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
