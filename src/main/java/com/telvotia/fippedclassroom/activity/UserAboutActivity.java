/*
 * Shows the static about layout under a title bar with the shared background, back logo and
 * centred about title.
 */
package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.view.Gravity;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.malafippedclassroom.R;

/**
 * 关于
 */
public class UserAboutActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.user_about);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.about);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}
}
