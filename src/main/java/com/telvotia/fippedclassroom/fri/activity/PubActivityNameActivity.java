/*
 * Lets the user enter an activity name and returns it to the caller. The title-bar button sends
 * back the trimmed text as the "mActName" extra with RESULT_OK and finishes. Blank input shows a
 * toast and keeps the screen open. The same "mActName" key also holds a draft in
 * FLApplication.dbsp, written in onPause and read in onResume, and it names the saved instance
 * state entry.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.malafippedclassroom.R;

public class PubActivityNameActivity extends  AbActivity{
	
	private EditText etContent;
	private static final String TAG = PubActivityNameActivity.class.getSimpleName();
	private Button btnAdd;
	private View btnAddView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_weibo_comment_activity);
		etContent = (EditText) findViewById(R.id.etContent);
		//获取头部大图导航对象
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.pub_activity_name);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.clearRightView();
		btnAddView = mInflater.inflate(R.layout.send_act_introduce, null);
        btnAddView.setPadding(0,0,10,0);
        mAbTitleBar.addRightView(btnAddView);
		// The button is looked up inside the inflated title-bar view, and its default background
		// is removed before the click listener is attached.
		btnAdd = (Button)btnAddView.findViewById(R.id.btnAdd);
		btnAdd.setBackgroundDrawable(null);
		btnAdd.setOnClickListener(onSendClickListener);
	}
	
	private View.OnClickListener onSendClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(TextUtils.isEmpty(etContent.getText().toString().trim())) {
				showToast(R.string.write_playname);
			} else {
				Intent intent = new Intent();
				intent.putExtra("mActName", etContent.getText().toString().trim());
				PubActivityNameActivity.this.setResult(RESULT_OK, intent);
				PubActivityNameActivity.this.finish();
			}
		}
	};
	
	protected void onResume() {
		super.onResume();
		if(etContent != null) {
			String draft = FLApplication.dbsp.getString("mActName");
			// A missing draft yields an empty field instead of passing null to setText.
			etContent.setText(draft == null ? "" : draft);
		}
	};
	
	protected void onPause() {
		super.onPause();
		if(etContent != null) {
			FLApplication.dbsp.putString("mActName",etContent.getText().toString().trim() + "");
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("mActName", etContent.getText().toString().trim());
		Log.d(TAG, "onSaveInstanceState");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The value was put as a String in onSaveInstanceState, so the cast holds; onResume later
		// replaces it with the stored draft.
		String actName = (String) savedInstanceState.get("mActName");
		if(etContent != null) {
			etContent.setText(actName);
		}
		Log.d(TAG, "onRestoreInstanceState");
	}
	
}
