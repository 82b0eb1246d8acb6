/*
 * Shows the profile of a user who has asked to become a friend and lets the current user accept or
 * refuse the request. onCreate reads an ApplyFriendEntity from the Intent extras, binds the views,
 * and fills them from that entity. The agree and refuse handlers each post the request id to a
 * server endpoint, attaching the stored session cookie when there is one. They close the screen
 * straight after sending, and the response callbacks report the server's answer with toasts. An
 * accepted request also triggers a reload of the friend contacts.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.model.ApplyFriendEntity;
import com.telvotia.fippedclassroom.fri.model.FriendUserEntityListPojo;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.fippedclassroom.utils.UpdateContactUtils;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FriDetailAcceptActivity extends AbActivity {

	protected static final String TAG = FriDetailAcceptActivity.class
			.getSimpleName();
	protected static final boolean D = false;
	private Context mContext;
	private TextView tv_UserName ;
	private TextView tv_UserType  ;
	private TextView tv_SchoolName ;
	private TextView tv_mainClassName ;
	private TextView tv_CityName  ;
	private ImageView ivAvatar ;
	private AbHttpUtil mAbHttpUtil;
	private FriendUserEntityListPojo pojoFriendUser;
	private ApplyFriendEntity mApplyFriendEntity;
	private ImageLoader mImageLoader;
	private LinearLayout ll_school;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_fridetail);
		mContext = this;
		initTitleBar();
		// 获取实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		Intent intent = getIntent();
		// The Intent must carry a serializable "ApplyFriendEntity" extra. Without any extras,
		// getExtras() returns null and this line throws a NullPointerException; a missing entry
		// leaves the field null, and the following toString() call throws.
		mApplyFriendEntity = (ApplyFriendEntity) intent.getExtras()
				.getSerializable("ApplyFriendEntity");
		Log.d(TAG, mApplyFriendEntity.toString());
		// initView must run before initData, because initData writes into the views and the image
		// loader that initView looks up.
		initView();
		initData();
	} 
	
	private void initTitleBar(){
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		
		mAbTitleBar.setTitleText("详细资料");
	}
	
	public void initView() {
		ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
		tv_UserName = (TextView) findViewById(R.id.tv_UserName);
		tv_UserType = (TextView) findViewById(R.id.tv_UserType);
		tv_SchoolName = (TextView) findViewById(R.id.tv_UserSchool);
		tv_CityName = (TextView) findViewById(R.id.tv_UserCity);
		tv_mainClassName = (TextView) findViewById(R.id.tv_UserClass);
		ll_school=(LinearLayout) findViewById(R.id.ll_school);
		mImageLoader = ImageLoader.getInstance();
	}
	
	private void initData(){
		mImageLoader.displayImage(mApplyFriendEntity.getImage(), ivAvatar);
		tv_UserName.setText(mApplyFriendEntity.getName()+"");
		int role = mApplyFriendEntity.getUserRole();
		// A role matching none of the four constants sets no text, so the type field keeps
		// whatever the layout gives it.
		if(role == Constant.TEACHER){
			tv_UserType.setText("老师");
		}else if(role == Constant.STUDENT){
			tv_UserType.setText("学生");
		}else if(role == Constant.LEADER){
			tv_UserType.setText("校领导");
		}else if(role == Constant.FAMILY){
			tv_UserType.setText("家长");
		}
		tv_SchoolName.setText(mApplyFriendEntity.getSchoolName());
		tv_CityName.setText(mApplyFriendEntity.getCityName());
		// The row is hidden both for an empty class name and for the literal text "null".
		// Otherwise it is shown with the name.
		if(TextUtils.isEmpty(mApplyFriendEntity.getMainClassName())|| "null".equals(mApplyFriendEntity.getMainClassName())){
			ll_school.setVisibility(View.GONE);
		}else {
			ll_school.setVisibility(View.VISIBLE);
			tv_mainClassName.setText(mApplyFriendEntity.getMainClassName());
		}
		
	}

	/**
	 * This is a public method taking a View, the signature Android needs for an android:onClick
	 * handler named in the layout. finish() runs right after the request is posted, without
	 * waiting for the response.
	 */
	public void agree(View v) {
		acceptFriend(mApplyFriendEntity.getId());
		finish();
	}

	public void refuse(View v) {
		rejectFriend(mApplyFriendEntity.getId());
		finish();
	}

	/**
	 * Posts the apply id with fromDevice set to "1". A JSON reply with code 200 shows a success
	 * toast, reloads the contacts and finishes the screen. Code 500 shows the server's own
	 * message, and any other code shows a generic failure toast.
	 */
	private void acceptFriend(int applyId) {
		String url = "https://classroom.example//friendship/accept.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("id", String.valueOf(applyId));
		params.put("fromDevice", String.valueOf(1));
		DBSharedPreferences helper = new DBSharedPreferences(FriDetailAcceptActivity.this);
		String CookieStr = helper.getString("cookie");
		// The Cookie header is added only when a cookie string has been stored. Otherwise the
		// request goes out without a session.
		if (CookieStr != null)
			params.putHeader("Cookie", CookieStr);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					// message is read before the code is checked. A reply that has no "message"
					// field throws JSONException even when the code is 200, so only the stack
					// trace is printed and no toast appears.
					String message = json.getString("message");
					if (code == 200) {
						showToast("同意添加成功");
						//更新联系人
						UpdateContactUtils.getInstance(mContext).getFriendsContact();
						finish();
					} else if (code == 500) {
						showToast(message);
					} else {
						showToast("网络出错了，添加失敗");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is removed here and again in onFinish, so it is closed on the success
				// path even when parsing failed.
				removeProgressDialog();
			}

			@Override
			public void onStart() {

				// The progress dialog opens when the request starts. Both onSuccess and onFinish
				// close it.
				showProgressDialog("请求中...");
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast("网络出错了，添加失敗");
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

		});
	}

	/**
	 * Uses the same parameters, cookie handling and response codes as acceptFriend. On code 200 it
	 * only shows a toast and finishes, without reloading the contacts.
	 */
	private void rejectFriend(int applyId) {
		String url = "https://classroom.example//friendship/reject.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("id", String.valueOf(applyId));
		params.put("fromDevice", String.valueOf(1));
		DBSharedPreferences helper = new DBSharedPreferences(FriDetailAcceptActivity.this);
		String CookieStr = helper.getString("cookie");
		if (CookieStr != null)
			params.putHeader("Cookie", CookieStr);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					// As in acceptFriend, a missing "message" field throws before the code is
					// checked.
					String message = json.getString("message");
					if (code == 200) {
						showToast("拒绝添加成功");
						finish();
					} else if (code == 500) {
						showToast(message);
					} else {
						showToast("网络出错了，添加失敗");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				removeProgressDialog();
			}

			@Override
			public void onStart() {

				showProgressDialog("请求中...");
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The failure toast shown for a reject request uses the same text as the one for
				// accept.
				showToast("网络出错了，添加失敗");
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

		});
	}
}
