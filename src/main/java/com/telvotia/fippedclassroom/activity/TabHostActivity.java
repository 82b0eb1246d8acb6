/*
 * Hosts the app's five main screens (messages, classes, contacts, activities, user centre) as
 * tabs, each backed by its own activity Intent, and opens on the index passed in the "tabIndex"
 * extra. On every resume it first checks the stored login flag, offering a way back to
 * MainActivity when it is false. It then rebuilds the shared class list: offline from the local
 * class table, online from a cookie-authenticated POST. The server reply replaces
 * Constant.classList, gives each class an empty homework list, rewrites the local class table, and
 * registers the user's push alias with one tag per class id.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.dao.ClassEntitySDDao;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.activity.PlayActivity;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.fippedclassroom.fri.model.FriendUserEntityListPojo;
import com.telvotia.fippedclassroom.mala.MainCourseActivity;
import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.fippedclassroom.model.ClassEntityList;
import com.telvotia.fippedclassroom.service.ChatService;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.fippedclassroom.utils.NotificationUtils;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Intents must be built by prepareIntent before setupIntent reads them, and tabs must exist before
 * setCurrentTab selects one.
 */
public class TabHostActivity extends TabActivity {
	public static String TAG = "TabHostActivity";
	protected static final boolean D =false;

	/**
	 * Each label serves as both the TabSpec tag and the indicator text.
	 */
	public static final String MSG = "消息";
	public static final String STUDY = "课堂";
	public static final String CONTACT = "通讯录";
	public static final String FRIPLAY = "活动";
	public static final String USERATY = "个人中心";

	private TabHost tabHost;
	private Context mContext;
	private Intent msgIntent;
	private Intent studyIntent;
	private Intent playIntent;
	private Intent userIntent;
	private Intent contactIntent;

	public FriendUserEntityListPojo pojo;
	private List<FriendEntity> list;
	private AbHttpUtil httpUtil;




	private ClassEntitySDDao mClassEntitySDDao;
	private ClassEntityList mClassEntityList;
	private int isNotifyRemote = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tabhost_acty);
		mContext = this;
		// Push is stopped by the logout paths (the dialog below and
		// UserActivity.clearJpushNotify), so a fresh entry restarts it.
		if(JPushInterface.isPushStopped(mContext)){
			JPushInterface.resumePush(getApplicationContext());
		}
		NotificationUtils.cancelAll(this);
		httpUtil = AbHttpUtil.getInstance(this);
		mClassEntitySDDao = new ClassEntitySDDao(this);
		tabHost = getTabHost();
        tabHost.setFocusable(true);
		// Defaults to 0, the messages tab; the value stays in Constant.tabIndex after the tab is
		// selected.
		Constant.tabIndex=getIntent().getIntExtra("tabIndex",0);
		prepareIntent();
		setupIntent();
		tabHost.setCurrentTab(Constant.tabIndex);
		Log.d(TAG,"onCreate");
	}

	/**
	 * The addTab order fixes the tab indices: messages 0, classes 1, contacts 2, activities 3,
	 * user centre 4. A "tabIndex" extra of 4 therefore opens the user centre.
	 */
	private void setupIntent() {  
		tabHost.addTab(buildTabSpec(MSG, R.drawable.tabspec_message_selector, msgIntent));
		tabHost.addTab(buildTabSpec(STUDY, R.drawable.tabspec_study_selector, studyIntent)); 
		tabHost.addTab(buildTabSpec(CONTACT, R.drawable.tabspec_contact_selector, contactIntent));

		tabHost.addTab(buildTabSpec(FRIPLAY, R.drawable.tabspec_play_selector, playIntent));
		tabHost.addTab(buildTabSpec(USERATY, R.drawable.tabspec_user_selector, userIntent));

	}

	private TabHost.TabSpec buildTabSpec(String tag, int iconRes, final Intent content) {
		View view = View.inflate(this, R.layout.tab_spec_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.tab_iv_icon);
		iv.setBackgroundResource(iconRes);
		TextView tv = (TextView) view.findViewById(R.id.tab_tv_text);
		tv.setText(tag);
		// The same tag string is used to create the spec, so tags must differ between tabs.
		return tabHost.newTabSpec(tag).setIndicator(view).setContent(content);
	} 



	private void prepareIntent() {
		msgIntent = new Intent(this, MessageActivity.class);
		studyIntent = new Intent(this, MainCourseActivity.class);
		userIntent = new Intent(this, UserActivity.class);
		playIntent = new Intent(this, PlayActivity.class);
		contactIntent= new Intent(this, ContactlistActivity.class);
	} 
	@Override
	protected void onResume() {
		super.onResume();
		// The login check only shows a dialog; the class list refresh below still runs when the
		// flag is false.
		checkReplaceChatLogin();
		Log.d(TAG,"checkUpdateVersion");
		initClassList();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 获取未读申请与通知
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		// The lookup is repeated after the null check, so a missing "item_new_friends" entry
		// yields 0 instead of a NullPointerException.
		if(FLApplication.getInstance().getContactList().get("item_new_friends")!=null) {
			unreadAddressCountTotal = FLApplication.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount();
		}

		return unreadAddressCountTotal;
	}

	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}
	private void initClassListFromServer() {
		String url = "https://server.example/reverse/getUserClassid.action?";
		AbRequestParams params = new AbRequestParams();

		DBSharedPreferences dbSharedPreferences = new DBSharedPreferences(mContext);
		String cookie=dbSharedPreferences.getString("cookie");
		final String userName = dbSharedPreferences.getString("JuserName");
		// Without a stored cookie the request is sent with no Cookie header.
		if(cookie!=null){
			params.putHeader("Cookie",cookie);
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try{
					System.out.println(content+"---class");
					Set<String> tags = new HashSet<String>();
					// If parsing yields null, the lists and cache are left as they were, but the
					// alias is still registered, with an empty tag set.
					mClassEntityList = JSON.parseObject(content, ClassEntityList.class);
					if(mClassEntityList!=null){
						Constant.classList.clear();
						// The local table is emptied before the loop so it ends up mirroring
						// exactly the classes just received.
						deleteAllCacheData();
						for(ClassEntity mClassEntity : mClassEntityList.classInfoList){

							Constant.classList.add(mClassEntity);
							// Tags are the class ids as strings; for example, classes 3 and 7 give
							// the tag set {"3","7"}.
							tags.add(mClassEntity.getId()+"");
							// put replaces any homework list already held for that class id with a
							// new empty one.
							Constant.homeworkList.put(mClassEntity.getId(), new ArrayList<>());

							//----------save local Database------------
							saveData(mClassEntity);
						}
					}
					// The alias is the stored "JuserName"; only result code 0 is logged as a
					// successful binding.
					JPushInterface.setAliasAndTags(mContext, userName, tags, new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							if(arg0==0){
								Log.d(TAG, "绑定成功!");
								System.out.println("绑定成功-------------------");
							}
						}
					});
				}
				catch(Exception e){
					e.printStackTrace();

				}
			}


			@Override
			public void onFinish() {
			}


			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}
		});
	}
	/**
	 * With no network the cached table is used, and no request is made.
	 */
	public void initClassList() {
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			Log.d(TAG,"initClassList cache");
			initClassEntityFromCache();
		}else{

			initClassListFromServer();
		}
	}
	public void initClassEntityFromCache(){
		mClassEntitySDDao.startReadableDatabase(false);
		// A null result leaves Constant.classList untouched. Unlike the server path, this one
		// never writes to the database.
		List<ClassEntity> mClassEntityList = mClassEntitySDDao.queryList();
		if(mClassEntityList!=null){
			Constant.classList.clear();
			for(ClassEntity mClassEntity : mClassEntityList){
				Constant.classList.add(mClassEntity);
				Constant.homeworkList.put(mClassEntity.getId(), new ArrayList<>());
			}
			this.mClassEntitySDDao.closeDatabase(false);
		}
	}
	public void updateCacheTime(){
		// UserActivity.resetSp sets this key to -1 on logout.
		FLApplication.dbsp.putLong("ClassEntityInitTime", CommonUtils.getCurrentSysTime());
	}
	public void saveData(ClassEntity classEntity){
		// Each entity opens and closes the writable database separately, once per class in the
		// server loop.
		mClassEntitySDDao.startWritableDatabase(false);

		mClassEntitySDDao.insert(classEntity);

		mClassEntitySDDao.closeDatabase(false);
	}
	public void queryDataCount(){
		mClassEntitySDDao.startReadableDatabase(false);
		mClassEntitySDDao.queryCount(null,null);
		mClassEntitySDDao.closeDatabase(false);
	}
	public void deleteAllCacheData(){

		mClassEntitySDDao.startWritableDatabase(false);
		// deleteAll runs only when the table has rows.
		int  count = this.mClassEntitySDDao.queryCount(null,null);
		if(count!=0){
			mClassEntitySDDao.deleteAll();
		}
		mClassEntitySDDao.closeDatabase(false);
	}
	/**
	 * 停止获取联系人的服务
	 */
	private void stopContactService(){
		try {
			
			// Any failure while stopping ChatService is caught and logged, so the caller is
			// unaffected.
			Intent contactService = new Intent(this,
					ChatService.class);
			stopService(contactService);
			Log.d(TAG, "停止获得联系人的服务");
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	//登录状态失效时提示异常登录并返回主界面
	private void checkReplaceChatLogin(){
		// UserActivity.resetSp writes false to this key on logout.
		boolean login = FLApplication.dbsp.getBoolean("login");
		Log.d(TAG,"login:"+login);
		if(!login){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("发现您的账号异常登录！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Push is stopped before leaving, and onCreate resumes it on the next entry
					// here.
					if (!JPushInterface.isPushStopped(mContext)) {
						JPushInterface.stopPush(getApplicationContext());
					}
					Intent intent = new Intent(TabHostActivity.this,MainActivity.class);
					// CLEAR_TOP plus finish() removes this tab host, so back does not return to
					// the tabs.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					TabHostActivity.this.finish();
				}
			});
			builder.show();
		}
	}

}
