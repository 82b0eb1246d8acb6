/*
 * Lets the user set a login password typed twice. Once both entries match, setPassword posts it to
 * the modifyPassword endpoint with the stored session cookie. On success it saves the password in
 * FLApplication.dbsp and closes the screen.
 */
package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.malafippedclassroom.R;

/**
 * 完善个人信息：设置登录密码（输入两次）
 */
public class UserInfoLoginActivity extends AbActivity {

	private EditText et_settingPwd, ed_ensurePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_userinfo_login);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.complete_userinfo);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		et_settingPwd = (EditText) findViewById(R.id.et_settingPwd);
		ed_ensurePwd = (EditText) findViewById(R.id.ed_ensurePwd);
		findViewById(R.id.btnUserInfoComplete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_settingPwd.getText().toString();
				// Only the first field is checked for emptiness; an empty second field then fails
				// the equality test below.
				if (TextUtils.isEmpty(pwd)) {
					showToast("密码不能为空");
				} else if (!pwd.equals(ed_ensurePwd.getText().toString())) {
					showToast("两次输入密码不正确");
					// Only the confirmation field is cleared, so the first entry is kept for the
					// retry.
					ed_ensurePwd.setText("");
				} else {
					setPassword(pwd);
				}
			}
		});
	}

	public void setPassword(final String password) {
		String url = "https://classroom.example/reverse/modifyPassword.action?";
		AbRequestParams params = new AbRequestParams();
		// The cookie is read from dbsp; when none is stored the request goes out with no Cookie
		// header.
		String cookie = FLApplication.dbsp.getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		params.put("password", password);
		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				// The dialog opened here is removed in onFinish.
				showProgressDialog("正在保存");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// The response body is not inspected, so reaching onSuccess alone counts as the
				// password being saved locally and remotely.
				FLApplication.dbsp.putString("password", password);
				showToast("设置成功");
				finish();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}
		});
	}
}
