/*
 * Builds the application-wide helpers once, in onCreate, and exposes them through static fields
 * and getInstance(). None of them exist before onCreate runs, so any static access depends on the
 * Application having started. It also keeps the chat account name and a contact map. That map is
 * filled lazily from the local database and reset by logout().
 */
package com.telvotia.fippedclassroom;

import android.app.Application;

import com.ab.bitmap.AbImageDownloader;
import com.ab.db.orm.dao.AbDBDaoImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvotia.fippedclassroom.api.PMap;
import com.telvotia.fippedclassroom.dao.UserDao;
import com.telvotia.fippedclassroom.db.DBInsideHelper;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.FLApiCache;
import com.telvotia.fippedclassroom.model.User;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 应用: 创建全局共用的对象 */
public class FLApplication extends Application {
	public static DBSharedPreferences dbsp;
	public static ExecutorService threadPool;
	public static PMap globalApiResult;
	public static AbDBDaoImpl<FLApiCache> apiCacheDao;
	public static AbImageDownloader imageDownloader;

	private static FLApplication instance;
	/** 聊天账号 */
	private String userName;
	private String password;
	/** 通讯录, 以用户id为键 */
	private Map<String, User> contactList = new HashMap<String, User>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		dbsp = new DBSharedPreferences(this);
		threadPool = Executors.newCachedThreadPool();
		globalApiResult = new PMap();
		apiCacheDao = new AbDBDaoImpl<FLApiCache>(new DBInsideHelper(this), FLApiCache.class);
		imageDownloader = new AbImageDownloader(this);
		// Uses the library's default configuration. ImagePagerActivity calls
		// ImageLoader.getInstance().displayImage, which needs this init to have run first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static FLApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Loads from UserDao only while the map is empty, keying each user by getUsername(). If the
	 * database also yields nothing, every call queries it again. After logout() swaps in a new
	 * empty map, the next call reloads.
	 */
	public Map<String, User> getContactList() {
		if (contactList.isEmpty()) {
			for (User user : new UserDao(this).getContactList()) {
				contactList.put(user.getUsername(), user);
			}
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 退出聊天账号: 清除账号与通讯录 */
	public void logout() {
		userName = null;
		password = null;
		// A new map is assigned rather than cleared, so a map returned earlier by getContactList()
		// keeps its old entries for whoever still holds it.
		contactList = new HashMap<String, User>();
	}
}
