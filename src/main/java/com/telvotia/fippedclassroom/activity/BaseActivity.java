/*
 * Gives subclasses a shorthand for starting another screen. The bundle's extras are copied onto
 * the intent only when a bundle is given.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** 普通界面的基类 */
public class BaseActivity extends FragmentActivity {

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
