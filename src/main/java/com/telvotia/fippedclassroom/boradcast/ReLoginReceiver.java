/*
 * Logs in again when it receives the relogin action, posting the saved user name and password. On
 * success it saves the cookies the server set as one string in shared preferences, under the
 * cookie key.
 */
package com.telvotia.fippedclassroom.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.utils.CommonUtils;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/** 重新登录者实现 */
public class ReLoginReceiver extends BroadcastReceiver{
	private static final String TAG = "ReLoginReceiver";
	/**
	 * Set in onReceive before login runs, so calling login without a prior onReceive finds them
	 * null.
	 */
	private DBSharedPreferences db;
	private AbHttpUtil client;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		db = new DBSharedPreferences(context);
		client = AbHttpUtil.getInstance(context);
		if (CommonUtils.ACTION_RELOGIN.equals(intent.getAction())) {
			Log.d(TAG, "重新登陆！");
			login();
		}
	}

	public void login() {
		String url = "https://api.school.example/login.action?";
		AbRequestParams params = new AbRequestParams();
		params.put("userName", db.getString("userName"));
		params.put("password", db.getString("password"));
		params.put("inJson", "true");//app标识
		// Created here and passed into the request so that its cookie store can be read after the
		// reply arrives.
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		client.post(url, params, httpClient, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				CookieStore cookieStore = httpClient.getCookieStore();
				if (null != cookieStore && null != cookieStore.getCookies()) {
					List<Cookie> cookieList = cookieStore.getCookies();
					if (cookieList.size() > 0) {
						// Cookies are joined as name=value; pairs, so JSESSIONID=abc and lang=en
						// give JSESSIONID=abc;lang=en;. An empty store leaves any cookie saved
						// earlier unchanged.
						StringBuffer sb = new StringBuffer();
						for (Cookie c : cookieList) {
							sb.append(c.getName() + "=" + c.getValue() + ";");
						}
						db.putString("cookie", sb.toString());
					}
				}
			}
		});
	}
	
}
