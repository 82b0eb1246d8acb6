/*
 * Changes the user's password after local checks, then signs the user out. On click, the typed
 * current password is compared with the one stored under "password" in FLApplication.dbsp, and the
 * two new entries must match; only then is a confirmation dialog shown. Confirming shows a
 * progress dialog, posts the new password with the stored cookie through updatePwd, and at once
 * calls switchLogin. switchLogin logs out of the chat session, clears the stored credentials and
 * the login flag, and opens MainActivity. The request is asynchronous, so its toast and the
 * removal of the progress dialog come after switchLogin has run.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.easemob.chat.EMChatManager;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.malafippedclassroom.R;

/**
 * 修改密码页面
 *
 */
public class UserUpdatePwdAcitvity extends AbActivity {

    private TextView tv_username;
    private Button bt_updatepwd;
    private EditText et_current_pwd, et_new_pwd ,et_new_repwd;

    /**
     * Both the HTTP helper and the store are assigned in initView, which onCreate calls before any
     * click can happen.
     */
    private AbHttpUtil mAbHttpUtil;
    private DBSharedPreferences dbsp;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.user_pwd_update);
        initView();
        fillData();

        bt_updatepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The stored password is treated as the reference, and the comparison below is an
                // exact, case-sensitive equals.
                String cur_password = dbsp.getString("password");
                String current_pwd = et_current_pwd.getText().toString();
                final String new_pwd = et_new_pwd.getText().toString();
                final String new_repwd = et_new_repwd.getText().toString();
                // The checks run in order: no field may be empty, then the current password must
                // match, then the two new entries must agree. For example, a correct current
                // password with "abc" and "abd" shows the mismatch toast and clears only the two
                // new fields.
                if (TextUtils.isEmpty(current_pwd)
                        || TextUtils.isEmpty(new_pwd)
                        || TextUtils.isEmpty(new_repwd)) {
                    showToast("密码不能为空");
                } else {
                    if (!cur_password.equals(current_pwd)) {
                        showToast("当前密码不正确");
                        // Only the current-password field is cleared, so the new entries the user
                        // typed stay in place.
                        et_current_pwd.setText("");
                    } else {
                        if (!new_pwd.equals(new_repwd)) {
                            showToast("两次输入密码不正确");
                            et_new_pwd.setText("");
                            et_new_repwd.setText("");
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("确认修改吗？");
                            // The "是" label is on the negative button and runs the update, while
                            // "否" on the positive button has an empty handler and only closes the
                            // dialog.
                            builder.setNegativeButton("是",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgressDialog("正在修改");
                                            // At this point new_repwd equals new_pwd, so the
                                            // confirmed value is the one sent.
                                            updatePwd(new_repwd);
                                            // This runs right after the request is queued, not
                                            // from its callback, so the user is signed out
                                            // whatever the server answers.
                                            switchLogin(mContext);
                                        }
                                    });

                            builder.setPositiveButton("否",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            builder.show();
                        }
                    }
                }
            }
        });
    }

    public void initView() {

        mContext = this;
        // 获取标题栏
        AbTitleBar mAbTitleBar = this.getTitleBar();
        // 设置标题
        mAbTitleBar.setTitleText("修改密码");
        // 设置状态栏的背景
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        // 设置返回按钮
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        // 设置标题栏的位置
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

        tv_username = (TextView) findViewById(R.id.tv_username);
        et_current_pwd = (EditText) findViewById(R.id.et_current_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_repwd = (EditText) findViewById(R.id.et_new_repwd);

        bt_updatepwd = (Button) findViewById(R.id.bt_updatepwd);

        dbsp = FLApplication.dbsp;

        mAbHttpUtil = AbHttpUtil.getInstance(this);
    }

    public void fillData() {
        String userName = getIntent().getStringExtra("userName");
        tv_username.setText(userName);
    }

    /**
     * 修改密码
     *
     * @param password
     */
    public void updatePwd(String password) {
        String url = "https://classroom.example/reverse/modifyPassword.action?";
        AbRequestParams params = new AbRequestParams();
        // Like the name screen, this sends the Cookie header only when a cookie is stored.
        String cookie = dbsp.getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        params.put("password", password);

        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                showToast("修改成功");
                // The progress dialog shown before the request is removed in both the success and
                // the failure callback.
                removeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                showToast(error.getMessage());
                removeProgressDialog();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
    public void switchLogin(Context mContext) {
        EMChatManager.getInstance().logout();
        // Writes through a new DBSharedPreferences built from the given context. It blanks
        // userName, password and imageUri and sets login to false, before FLApplication's logout
        // runs.
        DBSharedPreferences dbSharedPreferences = new DBSharedPreferences(mContext);
        dbSharedPreferences.putString("userName", "");
        dbSharedPreferences.putString("password", "");
        dbSharedPreferences.putBoolean("login", false);
        dbSharedPreferences.putString("imageUri", "");
        FLApplication.getInstance().logout();
        Intent intent = new Intent(mContext, MainActivity.class);
        // MainActivity is started with request code 200.
        startActivityForResult(intent, 200);
    }
}
