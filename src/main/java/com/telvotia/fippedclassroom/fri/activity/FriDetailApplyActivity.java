/*
 * Shows another user's profile, passed in as a serialized FriendEntity, and lets the current user
 * send that person a friend request. onCreate must read the entity from the intent before initView
 * and initData run, because initData fills the views from it. The agree handler sends the request
 * through requestFriend, and refuse just closes the screen. The request carries the stored cookie,
 * and success is judged by whether the reply text contains "true".
 */
package com.telvotia.fippedclassroom.fri.activity;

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
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

//查看对方详细资料，可发送好友申请
public class FriDetailApplyActivity extends AbActivity {
	/**
	 * Tag for the friendId debug line written in requestFriend.
	 */
	protected static final String TAG = FriDetailApplyActivity.class.getSimpleName();
	protected static final boolean D = false;

    private LinearLayout ll_school;
    private ImageView ivAvatar;
    private TextView tv_UserName;
    private TextView tv_SchoolName;
    private TextView tv_CityName;
    private TextView tv_mainClassName;
    private TextView tv_UserType;


    private AbHttpUtil mAbHttpUtil;

    private ImageLoader mImageLoader;

    /**
     * Set once in onCreate from the intent, then read by initData for display and by agree for the
     * friendId.
     */
    private FriendEntity mFriendEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAbContentView(R.layout.activity_friend_applyfor);

        initTitleBar();

        mAbHttpUtil = AbHttpUtil.getInstance(this);

        Intent intent = this.getIntent();
        // Callers must put a FriendEntity in the extras under the key "FriendEntity"; without
        // extras getExtras returns null and this line throws.
        mFriendEntity = (FriendEntity) intent.getExtras().getSerializable("FriendEntity");

        // initView must come first because initData writes into the views it looks up and uses
        // mImageLoader.
        initView();
        initData();
    }

    private void initTitleBar() {
        // 设置标题
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.setTitleText("详细资料");
    }

    public void initView() {
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);

        tv_UserName = (TextView) findViewById(R.id.tv_UserName);
        tv_UserType= (TextView) findViewById(R.id.tv_UserType);
        tv_SchoolName = (TextView) findViewById(R.id.tv_UserSchool);
        tv_CityName = (TextView) findViewById(R.id.tv_UserCity);
        tv_mainClassName = (TextView) findViewById(R.id.tv_UserClass);
        ll_school= (LinearLayout) findViewById(R.id.ll_school);

        mImageLoader = ImageLoader.getInstance();
    }

    private void initData() {
        //头像
        mImageLoader.displayImage(mFriendEntity.getMiddleImageURL(), ivAvatar);
        //姓名
        tv_UserName.setText(mFriendEntity.getUserName());
        //学校
        tv_SchoolName.setText(mFriendEntity.getSchoolName4WB());
        //地区
        tv_CityName.setText(mFriendEntity.getCityName());

        //班级
        if(!TextUtils.isEmpty(mFriendEntity.getMainClassName())&& !"null".equals(mFriendEntity.getMainClassName())){
            // The ll_school row wraps the class name; it is shown only for a non-empty name that
            // is not the literal text "null", so a value of "null" hides the row just like an
            // empty one.
            ll_school.setVisibility(View.VISIBLE);
            tv_mainClassName.setText(mFriendEntity.getMainClassName());
        }else{
            //没有班级则隐藏
            ll_school.setVisibility(View.GONE);
        }

        // Maps the role code to a label; a role matching none of the four constants leaves
        // tv_UserType with whatever text the layout gives it.
        int role=mFriendEntity.getRole();
        if(role== Constant.TEACHER){
            tv_UserType.setText("老师");
        }else if(role==Constant.STUDENT){
            tv_UserType.setText("学生");
        }else if(role==Constant.LEADER){
            tv_UserType.setText("校领导");
        }else if(role==Constant.FAMILY){
            tv_UserType.setText("家长");
        }
    }

    public void agree(View v) {
        // Sends the signed-in user's id, read from the app preferences, as userId and the viewed
        // user's id as friendId.
        requestFriend(FLApplication.dbsp.getInteger("id"),mFriendEntity.getId());
    }

    public void refuse(View v) {
        // Refusing sends nothing to the server; it only closes the screen.
        finish();
    }
    private void requestFriend(int userId, int friendId ){
        String url = "https://mlkt.example//friendship/addFriendApply.do?";
        AbRequestParams params = new AbRequestParams();
        params.put("userId", String.valueOf(userId));
        params.put("friendId",String.valueOf(friendId));
        // fromDevice is always sent as 1 from this screen.
        params.put("fromDevice",String.valueOf(1));
        // The greeting is built from the stored nickname; for example, a nickName of "Li" gives
        // "我是Li".
        params.put("message","我是"+ FLApplication.dbsp.getString("nickName"));
        Log.d(TAG, friendId+"---friendId");
        String cookie = new DBSharedPreferences(this).getString("cookie");
        if (cookie != null){
            // The header is added only when a cookie was saved; otherwise the request goes out
            // without one.
            params.putHeader("Cookie",cookie);
        }
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {

                // Any reply containing "true" anywhere counts as success, so {"success":true}
                // shows the success toast and any other body shows the server error toast.
                if  (s.contains("true")) {
                    showToast("申请发送成功~");
                }else {
                    showToast("服务器错误，请稍后再试");
                }
                removeProgressDialog();
            }


            @Override
            public void onStart() {
                // The dialog shown here is removed in onFinish, whatever the outcome.
                showProgressDialog("请求发送中");
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // On failure, only the generic error string resource is shown.
                showToast(R.string.error_data);
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }
        });
    }
}
