/*
 * Shows two buttons once the login choice is offered. One opens UserInfoLoginActivity. The other
 * opens TabHostActivity, but only when the "login" flag stored in FLApplication.dbsp is true.
 * onCreate binds the buttons in initView before initCtrl attaches this activity as their click
 * listener.
 */
package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ab.activity.AbActivity;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.malafippedclassroom.R;

public class SwichLoginActivity extends AbActivity implements View.OnClickListener {
	private static final String TAG = SwichLoginActivity.class.getSimpleName();
	private Button btnMain;
	private Button btnUserSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_login);
		initView();
		initCtrl();

	}

	private void initCtrl() {
		btnMain.setOnClickListener(this);
		btnUserSetting.setOnClickListener(this);
	}

	private void initView() {
		btnMain = (Button) findViewById(R.id.btnMain);
		btnUserSetting = (Button) findViewById(R.id.btnUserSetting);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUserSetting:
			openActivity(UserInfoLoginActivity.class);
			break;
		case R.id.btnMain:
			goToHostPager();
			break;
		default:
			break;
		}

	}

	private void goToHostPager() {
		// If the stored login flag is false, tapping the main button does nothing and the user
		// stays on this screen.
		if (FLApplication.dbsp.getBoolean("login"))
			openActivity(TabHostActivity.class);
	}
}
