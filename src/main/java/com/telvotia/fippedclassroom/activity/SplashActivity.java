/*
 * Shows the splash layout, starts MainActivity at once, and finishes itself so that Back does not
 * return to the splash.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvotia.malafippedclassroom.R;

/**
 * 启动页：显示启动画面后进入登录页（已登录时登录页直接转到主界面）
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_main);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
