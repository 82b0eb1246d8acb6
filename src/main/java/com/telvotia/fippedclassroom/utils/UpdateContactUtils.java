/*
 * Builds the in-memory contact list from two server calls and then starts a background service.
 * getFriendsContact posts the user id to the friends endpoint, parses the reply into the shared
 * pojoFriendUser field and then calls downContact, which fetches the address book into pojo.
 * fillContact merges friends, students, teachers and presidents into one map keyed by user id,
 * gives each entry an index letter through setUserHeader, and hands the map to FLApplication
 * before savetoDB starts ContactIntentService. Both requests send the saved cookie, and failed
 * requests are ignored because their onFailure handlers are empty.
 */
package com.telvotia.fippedclassroom.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.easemob.util.HanziToPinyin;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.fippedclassroom.fri.model.FriendUserEntityListPojo;
import com.telvotia.fippedclassroom.model.User;
import com.telvotia.fippedclassroom.model.UserEntity;
import com.telvotia.fippedclassroom.model.UserPojo;
import com.telvotia.fippedclassroom.service.ContactIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 *描述：
 *更新通讯录信息，并且保存到内存DB和数据库
 */
public class UpdateContactUtils {
	private Context mContext;
	protected static final String TAG = UpdateContactUtils.class
			.getSimpleName();
	private static UpdateContactUtils mUpdateContactUtils;

	private UpdateContactUtils(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Lazily creates one shared instance; the context from the first call is kept, and contexts
	 * passed on later calls are ignored.
	 */
	public static UpdateContactUtils getInstance(Context context) {
		if (mUpdateContactUtils == null) {
			mUpdateContactUtils = new UpdateContactUtils(context);
		}
		return mUpdateContactUtils;

	}

	/**
	 * Set by the friends reply and read by the address-book callback; if parsing fails it keeps
	 * its earlier value, which is null on the first run and makes fillContact show its network
	 * toast.
	 */
	private FriendUserEntityListPojo pojoFriendUser;

	public void getFriendsContact() {
		String strURL = "https://api.classroom.example/activity/myFriends.do?";

		AbRequestParams params = new AbRequestParams();
		params.put("userId", FLApplication.dbsp.getInteger("id") + "");
		DBSharedPreferences preferences = new DBSharedPreferences(mContext);

		// The stored session cookie is forwarded as the Cookie header; when none is stored, the
		// header is left out.
		String sessionId = preferences.getString("cookie");
		if (sessionId != null)
			params.putHeader("Cookie", sessionId);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.post(strURL, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					pojoFriendUser = JSON.parseObject(content,
							FriendUserEntityListPojo.class);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// the address book is loaded even if the friend list could not be parsed
					downContact();
				}

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}

			@Override
			public void onFinish() {

			}
		});

	}

	/**
	 * Picks the index letter for a contact from its nick, or from the username when the nick is
	 * empty, so the chosen name must be non-empty. The new-friends item gets an empty header, and
	 * a name starting with a digit, such as "3A", gets "#". Any other name gets the uppercased
	 * first letter of the HanziToPinyin target for its first character, falling back to "#" when
	 * that letter is not a to z.
	 */
	public void setUserHeader(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	private UserPojo pojo;

	public void fillContact(UserPojo pojo,
			FriendUserEntityListPojo pojoFriendUser) {
		if (pojo == null || pojoFriendUser == null) {
			Toast.makeText(mContext, "网络不给力，稍后再试", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Keyed by user id string, so a person in several lists ends up as one entry with the
		// nick, avatar and role from the last list that holds them.
		Map<String, User> userlist = new HashMap<String, User>();
		ArrayList<UserEntity> teachersList = pojo.getTeachersList();
		ArrayList<UserEntity> studentsList = pojo.getStudentsList();
		ArrayList<UserEntity> presidentList = pojo.getPresidentList();

		ArrayList<FriendEntity> friendList = pojoFriendUser.getRows();
		// Friends go in first, with the middle-size avatar, so the later loops can read their
		// friend flag.
		for (FriendEntity mFriendEntity : friendList) {
			User user = new User();
			user.setUsername(String.valueOf(mFriendEntity.getId()));
			user.setNick(mFriendEntity.getNickName());
			user.setAvatar(mFriendEntity.getMiddleImageURL());
			user.setFriend(true);
			user.setRole(mFriendEntity.getRole());
			String username = user.getUsername();
			userlist.put(username, user);
			setUserHeader(username, user);
		}
		for (UserEntity userEntity : studentsList) {
			User user = new User();
			user.setUsername(String.valueOf(userEntity.getId()));
			user.setNick(userEntity.getNickName());
			user.setAvatar(userEntity.getMaxImageURL());
			user.setRole(userEntity.getRole());
			String username = user.getUsername();
			// A replaced entry keeps friend status only if the earlier entry was a friend. For
			// example, id 7 listed as a friend and then as a student stays a friend, while an id
			// first seen here is not a friend.
			user.setFriend(userlist.containsKey(username) && userlist.get(username).isFriend());
			userlist.put(username, user);
			setUserHeader(username, user);
		}
		for (UserEntity userEntity : teachersList) {
			User user = new User();
			user.setUsername(userEntity.getId() + "");
			user.setNick(userEntity.getNickName());
			user.setAvatar(userEntity.getMaxImageURL());
			user.setRole(userEntity.getRole());
			String username = user.getUsername();
			user.setFriend(userlist.containsKey(username) && userlist.get(username).isFriend());
			userlist.put(username, user);
			setUserHeader(username, user);
		}
		for (UserEntity userEntity : presidentList) {
			User user = new User();
			user.setUsername(userEntity.getId() + "");
			user.setNick(userEntity.getNickName());
			user.setAvatar(userEntity.getMaxImageURL());
			user.setRole(userEntity.getRole());
			String username = user.getUsername();
			user.setFriend(userlist.containsKey(username) && userlist.get(username).isFriend());
			userlist.put(username, user);
			setUserHeader(username, user);
		}
		// Hands the finished map to the application object.
		FLApplication.getInstance().setContactList(userlist);
	}

	public void downContact() {

		String strURL = "https://api.classroom.example/user/getAddressBook.action?";

		AbRequestParams params = new AbRequestParams();

		DBSharedPreferences preferences = new DBSharedPreferences(mContext);

		String sessionId = preferences.getString("cookie");
		if (sessionId != null)
			params.putHeader("Cookie", sessionId);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.post(strURL, params, httpClient,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.d(TAG, content);
							// savetoDB still runs after fillContact returns early on missing data;
							// only an exception, which is printed and swallowed here, skips it.
							pojo = JSON.parseObject(content, UserPojo.class);
							fillContact(pojo, pojoFriendUser);
							savetoDB(mContext);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {

					}

					@Override
					public void onFinish() {

					}
				});

	}

	/**
	 * Starts ContactIntentService with an explicit intent and no extras, using the context passed
	 * in rather than the stored one.
	 */
	public void savetoDB(Context mContext) {
		Intent intent = new Intent(mContext,ContactIntentService.class);
		mContext.startService(intent);
	}

}
