/*
 * Plays a course's chapter videos. onCreate reads the course from the launch extras, titles the
 * bar with its name, sets up the video view with standard media controls and places a chapter-list
 * fragment below it. The fragment reports a chosen chapter through onFragmentInteraction, which
 * plays its address in the same view, replacing whatever was playing.
 */
package com.telvotia.fippedclassroom.mala.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ab.activity.AbActivity;
import com.telvotia.fippedclassroom.mala.model.MalsCourseEntity;
import com.telvotia.fippedclassroom.mala.ui.fragments.VideoListItemFragment;
import com.telvotia.malafippedclassroom.R;

/**
 * 课程视频: 上面播放选中的章节, 下面是章节列表
 */
public class VideoPlayerActivity extends AbActivity implements
		VideoListItemFragment.OnFragmentInteractionListener {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_video_player);
		// Requires the launching intent to carry the course parcel under the key "couser", spelled
		// exactly as here.
		MalsCourseEntity course = getIntent().getExtras().getParcelable("couser");
		mAbTitleBar.setTitleText(course.getNAME());
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mVideoView = (VideoView) findViewById(R.id.fragmentvideoplayer_videoview);
		mVideoView.setMediaController(new MediaController(this));
		// Adds the list fragment only on a fresh start; after recreation the fragment manager
		// restores the existing one, and adding again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_videoplayer, VideoListItemFragment.newInstance(course))
					.commit();
		}
	}

	/** 播放选中的章节 */
	@Override
	public void onFragmentInteraction(String url, String SeName) {
		// A null or empty address gets a toast and leaves the current video as it is.
		if (TextUtils.isEmpty(url)) {
			showToast("该章节暂无视频");
			return;
		}
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.start();
	}
}
