package com.telvotia.fippedclassroom.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.fragment.MessageWeiboFragment;
import com.telvotia.fippedclassroom.fragment.MessageWeiboHomeFragment;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息栏：首页微博、班级微博(及通知)的滑动标签页
 */
public class MessageActivity extends AbActivity {
	public static final String TAB_HOME = "首页";
	public static final String TAB_CLASS = "班级";
	/** 列表是否正在刷新，各列表刷新结束时置为 false */
	public static boolean isFresh = false;
	private AbSlidingTabView mAbSlidingTabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_activity);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("消息");
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);

		// 从相册选多张图片发帖
		View btnPicView = mInflater.inflate(R.layout.add_btn, null);
		btnPicView.setPadding(0, 0, 15, 0);
		Button btnPic = (Button) btnPicView.findViewById(R.id.btnAdd);
		btnPic.setId(R.id.takePic);
		btnPic.setText("相册");
		btnPic.setBackgroundDrawable(null);
		btnPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ImageshowPicListActivity.class);
			}
		});
		mAbTitleBar.addRightView(btnPicView);
		// 发帖
		View btnAddView = mInflater.inflate(R.layout.add_btn, null);
		btnAddView.setPadding(0, 0, 15, 0);
		mAbTitleBar.addRightView(btnAddView);
		Button btnAdd = (Button) btnAddView.findViewById(R.id.btnAdd);
		btnAdd.setText(R.string.send_weibo);
		btnAdd.setBackgroundDrawable(null);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(MessageWeiboAddActivity.class);
			}
		});

		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);
		final List<String> titles = new ArrayList<String>();
		titles.add(TAB_HOME);
		titles.add(TAB_CLASS);
		final List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MessageWeiboHomeFragment());
		fragments.add(new MessageWeiboFragment());
		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
		mAbSlidingTabView.addItemViews(titles, fragments);
		mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}
}
