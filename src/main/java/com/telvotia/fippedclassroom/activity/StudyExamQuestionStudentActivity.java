/*
 * Shows the student's exam question screen. onCreate builds the title bar and inflates a bottom
 * bar with previous, next and hand-in buttons. The resume and pause callbacks report this screen
 * to JPush.
 */
package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.malafippedclassroom.R;

/**
 * 
 * @ClassName: StudyExamQuestionStudentActivity
 * @Description: 学生端试题详情页面
 * 
 */
public class StudyExamQuestionStudentActivity extends AbActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.study_exam_question_student_activity);
		// 获取ActionBar
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("试题详情"); // 标题
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbBottomBar.setVisibility(View.VISIBLE);
		View bottomViews = mInflater.inflate(R.layout.exam_bottom_bar, null);
		mAbBottomBar.setBottomView(bottomViews);

		// The three buttons are looked up on the inflated bottom bar view, not on the activity's
		// content view.
		Button btnPrev = (Button) bottomViews.findViewById(R.id.btnPrev);
		Button btnNext = (Button) bottomViews.findViewById(R.id.btnNext);
		Button btnHandin = (Button) bottomViews.findViewById(R.id.btnHandin);
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btnHandin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handing in only closes this screen with finish(), which returns to the activity
				// beneath it in the back stack. Nothing is sent from here.
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The JPush resume and pause calls follow the lifecycle in pairs, so JPush's session
		// tracking matches when this screen is visible.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	
	}
}
