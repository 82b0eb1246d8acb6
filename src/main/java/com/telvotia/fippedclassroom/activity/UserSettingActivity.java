/*
 * Account settings screen with a nickname row and a password row. The nickname row opens
 * UserUpdateNameActivity with the stored nickname. The password row opens UserUpdatePwdAcitvity
 * with the stored user name. Both values are read from FLApplication.dbsp at click time.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.malafippedclassroom.R;

/**
 * 账号设置：修改昵称、修改密码
 */
public class UserSettingActivity extends AbActivity implements View.OnClickListener {

	private TextView tv_UserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.user_setting_info);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.userinfo_title);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		tv_UserName = (TextView) findViewById(R.id.tv_UserName);
		findViewById(R.id.rl_user_name).setOnClickListener(this);
		findViewById(R.id.rl_user_password).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate, so that a nickname written to dbsp while another
		// screen was on top shows on return.
		tv_UserName.setText(FLApplication.dbsp.getString("nickName"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_name:
			Intent nameIntent = new Intent(this, UserUpdateNameActivity.class);
			// The name screen gets the nickname under the key "userName".
			nameIntent.putExtra("userName", FLApplication.dbsp.getString("nickName"));
			startActivity(nameIntent);
			break;
		case R.id.rl_user_password:
			Intent pwdIntent = new Intent(this, UserUpdatePwdAcitvity.class);
			// The password screen gets the account user name under that same key, not the
			// nickname.
			pwdIntent.putExtra("userName", FLApplication.dbsp.getString("userName"));
			startActivity(pwdIntent);
			break;
		default:
			break;
		}
	}
}
