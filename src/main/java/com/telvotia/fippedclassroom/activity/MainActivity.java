/*
 * Login screen for the classroom app. If a stored "login" flag is set, it skips straight to
 * TabHostActivity; otherwise the login button starts a chain of calls. These are the server login,
 * which saves cookies and the user id, then the chat login with the id and a fixed password, then
 * a friends request and then an address-book request. The last of these stores the login info and
 * contacts and moves to the main tabs through the handler. Every step starts the next one only
 * from its success callback, and the values it stores in shared preferences and fields are read by
 * the steps after it.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.HanziToPinyin;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.api.PMap;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.model.FriendUserEntityListPojo;
import com.telvotia.fippedclassroom.model.User;
import com.telvotia.fippedclassroom.model.UserPojo;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.fippedclassroom.utils.UpdateContactUtils;
import com.telvotia.malafippedclassroom.R;

import java.util.Map;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class MainActivity extends AbActivity implements View.OnClickListener {
	protected static final String TAG = "MainActivity";
	/**
	 * Fixed chat password used for every account; it is both sent to EMChatManager and stored on
	 * FLApplication.
	 */
	private static final String EASEMOB_PWD = "<EASEMOB_PASSWORD>";
	private Context mContext;
	private AbHttpUtil client;
	private EditText et_username, et_password;
	private Button btnLogin;
	private String eUsername,ePassword;
	private DBSharedPreferences dbsp;
	private TextView mTvRegister;
	private UserPojo pojo;
	protected FriendUserEntityListPojo pojoFriendUser;
	/**
	 * Handler message codes: MESSAGE_CONTACT opens the main tabs, MESSAGE_ERROR shows a network
	 * toast. MESSAGE_LOGIN is not handled by this handler.
	 */
	private static final int MESSAGE_CONTACT = 1525;
	private static final int MESSAGE_LOGIN = 1524;
	protected static final int MESSAGE_ERROR = 1549;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.activity_main);
		AbTitleBar mAbTitleBar  = this.getTitleBar();
		mAbTitleBar.hideWindow();
		initView();
		// The field points to the application's shared preferences object, so values written
		// through it are the ones later read through FLApplication.dbsp.
		dbsp = FLApplication.dbsp;
		boolean login = dbsp.getBoolean("login");
		// initLoginInfo sets this flag only after the whole login chain has worked, so a later
		// start goes straight to the main tabs.
		if(login){
			goHost();
		}else{
			client = AbHttpUtil.getInstance(MainActivity.this);
			// 登录
			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login();
				}
			});
			mTvRegister.setOnClickListener(this);
		}
		
		
		
	}
	
	/**
	 * Cleared when the chat-login dialog is cancelled; the chat callbacks go on to the next step
	 * only while it is true.
	 */
	private boolean progressShow;
	private void goHost() {
		Intent intent = new Intent(mContext,TabHostActivity.class);
		// CLEAR_TOP together with finish removes the login screen, so Back from the tabs does not
		// come back here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除其上的Activity
		startActivity(intent);
		finish();
	}
	
	/**
	 * Sends the typed username and password to the server. Fields, cookies and the user id it
	 * stores are used by later steps.
	 */
	public void login(){
		String url = "https://classroom.example//MLKT/Login.do?";
		AbRequestParams params = new AbRequestParams();  

		eUsername = et_username.getText().toString();
		ePassword = et_password.getText().toString();
	    params.put("userName", eUsername);  
	    params.put("password",ePassword);
	    params.put("inJson", "true");
	    // A dedicated client is created so its cookie store can be read once the response arrives.
	    final DefaultHttpClient httpClient = new DefaultHttpClient();
	    client.post(url, params,httpClient, new AbStringHttpResponseListener() {  
	    	
			@Override
			public void onStart() {
				closeKeyBorad(et_password);
				showProgressDialog(getString(R.string.login_loading));
			}
            
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
				removeProgressDialog();
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
		    	CookieStore cookies = httpClient.getCookieStore();
				// Every cookie the server set is copied into Constant.myCookies, which saveCookie
				// turns into the stored header string.
				if(cookies != null && cookies.getCookies()!=null && cookies.getCookies().size() > 0){
					for (Cookie c : cookies.getCookies()) {
						Constant.myCookies.put(c.getName(),c.getValue());
					}
				}
				if(statusCode == 200){
					PMap map;
					try {
						map = PMap.parseJsonToPMap(content);
						// The body must have status "ok"; otherwise the server's errorMessage is
						// shown, or a generic error if there is none.
						if(map.getString("status").equals("ok")){
							saveCookie(dbsp);
							PMap uMap = map.getPMap("userInfo");
							// The id is stored before LoginEmob, which reads it back as the chat
							// username.
							dbsp.putInteger("id", uMap.getInteger("id"));
							LoginEmob(map);
						}else{
							if(map.getString("errorMessage") != null){
								showToast(map.getString("errorMessage"));
								removeProgressDialog();
							}else{
								showToast(getString(R.string.login_error));
								removeProgressDialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(getString(R.string.login_error));
					}
				}
			}
	    	
	    });
	}
	

	@Override
	protected void onResume() {
		
		super.onResume();
		// Reports this screen's resume and pause to the JPush SDK, which expects the two calls in
		// pairs.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}


	public void initView() {
		et_username = (EditText) findViewById(R.id.username);
		et_password = (EditText) findViewById(R.id.password);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		mTvRegister = (TextView) findViewById(R.id.mTvRegister);
	}
	
	/**
	 * Joins all cookies into one "name=value;" string, e.g. {JSESSIONID=abc} gives
	 * "JSESSIONID=abc;". If there are no cookies, the previously stored value is left as it is.
	 */
	public void saveCookie(DBSharedPreferences dbsp){
		Map<String, String> myCookies = Constant.myCookies;
        StringBuffer sb = new StringBuffer();
        if(myCookies.size()>0){
            Set<String> keySet = myCookies.keySet();
            for (String key : keySet) {
                sb.append(key+"="+myCookies.get(key)+";");
            }
            dbsp.putString("cookie",sb.toString());
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvRegister:
			openActivity(RegisterActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
    
	//访问我的好友，取到数据后再下载通讯录
			public void getFriendsContact(final PMap map) {
				// Loads the user's friends with the stored id and cookie, then goes on to
				// downContact only if the response parses. On failure it asks the user to log in
				// again.
				String url = "https://classroom.example/activity/myFriends.do?";
				AbRequestParams params = new AbRequestParams();
				int id = FLApplication.dbsp.getInteger("id");
				params.put("userId", id+"");
				Log.d(TAG, FLApplication.dbsp.getInteger("id")+"");
				DBSharedPreferences dbsp = new DBSharedPreferences(mContext);
				String cookie = dbsp.getString("cookie");
				if(cookie != null){
					params.putHeader("Cookie", cookie);
				}
				AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// pojoFriendUser has to be set before downContact, because
							// initAccountConfig uses it together with pojo.
							pojoFriendUser = JSON.parseObject(content,FriendUserEntityListPojo.class);
							downContact(map);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast("网络不给力~，请重新登陆！");
					}
				});
			}
	

	

	/**
	 * Fetches the address book, saves the login info and contacts, and then tells the handler to
	 * open the main tabs.
	 */
	public void downContact(final PMap map) {
		String url = "https://classroom.example/user/getAddressBook.action?";
		AbRequestParams params = new AbRequestParams();
		DBSharedPreferences dbsp = new DBSharedPreferences(mContext);
		String cookie = dbsp.getString("cookie");
		if(cookie != null){
			params.putHeader("Cookie", cookie);
		}
		// The request uses its own DefaultHttpClient, like the server login.
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		client.post(url, params,httpClient, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				showProgressDialog("正在初始化联系人...");
			}

			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				showToast("网络不给力~，请重新登陆！");
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Log.d(TAG, content);
					// Login info is written from the first login response's userInfo, including
					// the "login" flag, before the contacts are parsed.
					PMap uMap = map.getPMap("userInfo");
					initLoginInfo(uMap);
					pojo = JSON.parseObject(content, UserPojo.class);
					initAccountConfig();
					// Both success and failure go through the handler, which opens the tabs or
					// shows an error toast.
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_CONTACT;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Needs pojo and pojoFriendUser to be filled: it merges them into contacts, saves them to the
	 * database and sets the chat credentials on the application.
	 */
	private void initAccountConfig() {
		UpdateContactUtils.getInstance(mContext).fillContact(pojo,pojoFriendUser);
		UpdateContactUtils.getInstance(mContext).savetoDB(mContext);
		FLApplication.getInstance().setUserName(FLApplication.dbsp.getInteger("id")+"");
		FLApplication.getInstance().setPassword(EASEMOB_PWD);
	}
	
	
	/**
	 * Created in a field of the activity, so its messages are handled on the thread that created
	 * it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == MESSAGE_CONTACT){
				goHost();
			}else if(msg.what == MESSAGE_ERROR){
				showToast("网络不给力，请稍后再试！");
			}
		};
	};
	
	/**
	 * Picks the index letter for a contact from its nick, or its username if the nick is empty.
	 */
	protected void setUserHeader(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// "item_new_friends" gets an empty header; a name that starts with a digit, such as "3ab",
		// gets "#".
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Otherwise the first character is turned to pinyin and its first letter is
			// upper-cased; if that letter is not a to z, the header becomes "#".
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	/**
	 * Stores the typed credentials and the server's user fields, and sets the first-run flags to
	 * 1.
	 */
	private void initLoginInfo(PMap map){
		dbsp.putString("userName", eUsername);
		dbsp.putString("password", ePassword);
		dbsp.putString("JuserName", map.getString("userName"));
		dbsp.putBoolean("login", true);
		dbsp.putInteger("role", map.getInteger("role"));
		dbsp.putInteger("id", map.getInteger("id"));
		dbsp.putString("nickName", map.getString("nickName"));
		dbsp.putInteger("experiencevalue", map.getInteger("experiencevalue"));
		dbsp.putString("minImageURL", map.getString("maxImageURL"));
		dbsp.putInteger("isFirst", 1);
		dbsp.putInteger("isFirstforNotify", 1);
	}
	
	/**
	 * Logs into the chat service with the stored user id and the fixed password while a modal
	 * progress dialog is shown. On success it passes the login map on to getFriendsContact.
	 */
	public void LoginEmob(final PMap map){
		if(map != null){
			progressShow = true;
		}
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the dialog clears progressShow, so a chat-login result that arrives later
		// does nothing.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("正在登陆...");
		pd.show();
		
		EMChatManager.getInstance().login(FLApplication.dbsp.getInteger("id")+"", EASEMOB_PWD, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				Log.d(TAG, "环信登陆成功");
				if(progressShow){
					if (!MainActivity.this.isFinishing())
						pd.dismiss();
					// The friends request is started through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							getFriendsContact(map);
						}
					});
				}
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			@Override
			public void onError(final int code, final String message) {
				// On error the dialog is closed and the failure message is shown in a toast.
				if(progressShow){
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "登录失败: " + message, Toast.LENGTH_SHORT).show();
						}
					});
					if (D) {
						Log.d(TAG, message+"环信登不上 code："+code+"message:"+message);
					}
				}
			}
		});
	}

}
