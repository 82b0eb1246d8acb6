/*
 * Message hub: a title bar with buttons that open other screens, plus a sliding tab view with
 * home, class and notice tabs. The title and fragment lists are paired by index when passed to
 * addItemViews, so their orders must match. Which buttons appear depends on the stored role.
 */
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
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.fragment.MessageNoticeFragment;
import com.telvotia.fippedclassroom.fragment.MessageWeiboFragment;
import com.telvotia.fippedclassroom.fragment.MessageWeiboHomeFragment;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息栏：首页微博、班级微博(及通知)的滑动标签页
 */
public class MessageActivity extends AbActivity {
	/** 列表是否正在刷新，各列表刷新结束时置为 false */
	public static boolean isFresh = false;
	private AbSlidingTabView mAbSlidingTabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_activity);
		mAbTitleBar.setTitleText("消息");
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);

		// 从相册选多张图片发帖
		addTitleButton(R.id.takePic, "相册", ImageshowPicListActivity.class);
		// 发帖
		addTitleButton(R.id.btnAdd, getString(R.string.send_weibo), MessageWeiboAddActivity.class);
		// 老师和校领导可以给班级发通知
		int role = FLApplication.dbsp.getInteger("role");
		// Only the TEACHER (1) and LEADER (2) roles get the notice button.
		if (role == Constant.TEACHER || role == Constant.LEADER) {
			addTitleButton(R.id.msg_notify, "通知", MessageNoticeAddActivity.class);
		}

		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		// With three tabs, a limit of 3 keeps every tab's fragment alive when switching between
		// them.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);
		final List<String> titles = new ArrayList<String>();
		titles.add("首页");
		titles.add("班级");
		titles.add("通知");
		final List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MessageWeiboHomeFragment());
		fragments.add(new MessageWeiboFragment());
		fragments.add(new MessageNoticeFragment());
		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
		mAbSlidingTabView.addItemViews(titles, fragments);
		mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}

	/** 标题栏右边的一个文字按钮, 点击打开 target */
	private void addTitleButton(int id, String text, final Class<?> target) {
		// Each call inflates its own copy of the add_btn layout, then gives the button the
		// caller's id. This way buttons added to the same title bar do not all share R.id.btnAdd.
		// The send-weibo button passes that same id and so keeps it.
		View btnView = mInflater.inflate(R.layout.add_btn, null);
		btnView.setPadding(0, 0, 15, 0);
		Button btn = (Button) btnView.findViewById(R.id.btnAdd);
		btn.setId(id);
		btn.setText(text);
		// Removes the layout's background so the button shows as plain text.
		btn.setBackgroundDrawable(null);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(target);
			}
		});
		mAbTitleBar.addRightView(btnView);
	}
}
