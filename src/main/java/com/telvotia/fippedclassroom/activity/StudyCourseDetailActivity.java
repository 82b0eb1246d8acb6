/*
 * Plays the video of the CourseEntity passed under "CourseEntity", with the course name in a
 * centred title bar and standard media controls. Below the video it adds a
 * StudyCourseDiscusFragment that receives the course id as "course_id".
 */
package com.telvotia.fippedclassroom.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.fragment.StudyCourseDiscusFragment;
import com.telvotia.fippedclassroom.model.CourseEntity;
import com.telvotia.malafippedclassroom.R;

/**
 * 课程详情: 播放课程视频, 下面是课程讨论区
 */
public class StudyCourseDetailActivity extends AbActivity {

	/** 课程视频按视频编号取自视频服务器 */
	public static final String VIDEO_URL = "http://video-cdn.example/vod/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.study_course_activity);
		// This extra is required, since course is dereferenced with no null check.
		CourseEntity course = (CourseEntity) getIntent().getSerializableExtra("CourseEntity");

		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(course.getCourseName());
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		// The stream address is VIDEO_URL with the course's vid appended directly, with no
		// separator added.
		videoView.setVideoURI(Uri.parse(VIDEO_URL + course.getVid()));
		videoView.start();

		// The fragment is added only on first creation, because after recreation the
		// FragmentManager restores it itself and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Fragment discus = new StudyCourseDiscusFragment();
			Bundle args = new Bundle();
			args.putInt("course_id", course.getId());
			discus.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, discus).commit();
		}
	}
}
