/*
 * Shows a text field and a send button in the title bar. Tapping send checks the field and, when
 * it holds non-blank text, sets it as the result and closes. Leaving by back gives the caller
 * RESULT_CANCELED and no extras, because setResult is only called on a valid send.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.malafippedclassroom.R;

/**
 * Screen for typing the place of an activity. The trimmed text goes back with RESULT_OK as the
 * "mActLoc" extra; empty text keeps the screen open with a hint.
 */
public class PubActivityAddPlaceActivity extends AbActivity {

	private EditText etContent;
	private Button btnAdd;
	private View btnAddView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.pubplay_addplace_activity);
		etContent = (EditText) findViewById(R.id.etContent);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.pub_activity_loc);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.clearRightView();
		btnAddView = mInflater.inflate(R.layout.send_act_introduce, null);
		btnAddView.setPadding(0, 0, 10, 0);
		mAbTitleBar.addRightView(btnAddView);
		btnAdd = (Button) btnAddView.findViewById(R.id.btnAdd);
		btnAdd.setBackgroundDrawable(null);
		btnAdd.setOnClickListener(onSendClickListener);
	}

	private View.OnClickListener onSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Trimming before the check makes whitespace-only text count as empty, so "   " shows
			// the hint and the screen stays open.
			if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
				showToast(R.string.write_playloc);
			} else {
				Intent intent = new Intent();
				// The trimmed string is what goes back, so " Hall 2 " arrives at the caller as
				// "Hall 2".
				intent.putExtra("mActLoc", etContent.getText().toString().trim());
				PubActivityAddPlaceActivity.this.setResult(RESULT_OK, intent);
				PubActivityAddPlaceActivity.this.finish();
			}
		}
	};
}
