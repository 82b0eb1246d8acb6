/*
 * Lets the user edit a display name and sends it to the server as the nickname. onCreate loads the
 * layout, binds the views through initView, fills the field from the "userName" intent extra, and
 * checks the text when the button is clicked before updateName sends it. updateName attaches the
 * stored cookie when there is one. On success it saves the name under "nickName" in the shared
 * FLApplication.dbsp store and closes the screen; on failure it only shows the error message.
 * Resume and pause are passed on to JPushInterface.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.malafippedclassroom.R;

/**
 * 修改个人信息中的名字的Activity
 *
 */
public class UserUpdateNameActivity extends AbActivity {

    /**
     * Set in initView and used as the context for AbHttpUtil.getInstance, so initView must run
     * before updateName is called.
     */
    private Context mContext;

    private Button bt_updatename;
    private EditText et_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be loaded before initView, because findViewById only finds views that
        // are already in the content.
        setAbContentView(R.layout.user_update_name);
        initView();
        String name = getIntent().getStringExtra("userName");
        et_username.setText(name);

        bt_updatename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 判断用户名
                String username = et_username.getText().toString();

                // Rejects empty text and any text for which AbStrUtil.isChinese returns false. For
                // example, an empty field shows the toast, and no request is sent.
                if (TextUtils.isEmpty(username)
                        || !(AbStrUtil.isChinese(username))) {
                    showToast("用户名不合法");
                } else {
                    updateName(username);
                }
            }
        });
    }

    private void initView() {
        mContext = this;
        // 获取标题栏
        AbTitleBar mAbTitleBar = this.getTitleBar();
        // 设置标题
        mAbTitleBar.setTitleText("用户名");
        // 设置状态栏的背景
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        // 设置返回按钮
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        // 设置标题栏的位置
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

        bt_updatename = (Button) findViewById(R.id.bt_updateName);
        et_username = (EditText) findViewById(R.id.et_username);
    }


    /**
     * 修改用户名：发送到服务器，成功后存为昵称
     *
     * @param username
     */
    public void updateName(final String username) {
        String url = "https://classroom.example/reverse/modifyNickName.action?";
        AbRequestParams params = new AbRequestParams();
        // The session cookie is read from the shared store each time, and the Cookie header is
        // added only when one is stored.
        String cookie = FLApplication.dbsp.getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        params.put("nickName", username);
        AbHttpUtil.getInstance(mContext).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // The local nickname is written only after the server reports success, so a failed
                // request leaves the stored value as it was.
                FLApplication.dbsp.putString("nickName", username);
                showToast("修改成功");
                // Closing here returns the user to the previous screen only after a successful
                // change.
                finish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast(error.getMessage());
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

}
