/*
 * Shows the discussion area for one activity as three swipeable tabs: comments, album and
 * participants. onCreate reads the activity id from the launching Intent and gives it to each tab
 * fragment. It builds the title bar and puts a right-hand button on it that opens the
 * comment-writing screen for the same id. Tab titles and fragments go into two parallel lists, and
 * the sliding tab view pairs them by index.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.fri.fragment.PlayDetailDiscussFragment;
import com.telvotia.fippedclassroom.fri.fragment.PlayDetailJoinPFragment4;
import com.telvotia.fippedclassroom.fri.fragment.PlayDetailPhotoFragment;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

public class DisCussActivity extends AbActivity {
	public static final String TAG = DisCussActivity.class.getSimpleName();
	/**
	 * These three titles are added to the tab list in the same order as the fragments below.
	 * Reordering one list without the other puts the wrong title on a page.
	 */
	public static final String DIS_ACT_COM = "评论";
	public static final String DIS_ACT_ALM = "相册";
	public static final String DIS_ACT_JOIN = "参与";
	private View btnAddView;
	private Button btnAdd;
	private AbSlidingTabView mAbSlidingTabView;
	private AbHttpUtil httpUtil;
	private Context mContext;
	private int activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_activity);// 添加布局
		mContext = this;
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("活动讨论区");
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);

		btnAddView = mInflater.inflate(R.layout.add_btn, null);
		btnAddView.setPadding(0, 0, 15, 0);
		mAbTitleBar.addRightView(btnAddView);
		btnAdd = (Button) btnAddView.findViewById(R.id.btnAdd);
		btnAdd.setText("写评论");
		btnAdd.setBackgroundDrawable(null);
		Bundle args = new Bundle();
		// Falls back to 0 when the launching Intent has no "activityId" extra. The fragments and
		// the comment button then use 0 as the id.
		activityId = getIntent().getIntExtra("activityId",0);
		args.putInt("activityId",activityId);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle pBundle = new Bundle();
				// The comment screen receives the id under the key "actId", not "activityId". A
				// rename has to match whatever PubActCommentActivity reads.
				pBundle.putInt("actId",activityId);
				openActivity(PubActCommentActivity.class,pBundle);

			}
		});

		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);

		httpUtil = AbHttpUtil.getInstance(mContext);

		// 滑动切换
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);

		PlayDetailDiscussFragment mPlayDetailDiscussFragment = new PlayDetailDiscussFragment();
		// The same args Bundle instance is handed to all three fragments. Each fragment also
		// receives the id directly through setActivityId.
		mPlayDetailDiscussFragment.setArguments(args);
		mPlayDetailDiscussFragment.setActivityId(activityId);
		
		PlayDetailPhotoFragment mPlayDetailPhotoFragment = new PlayDetailPhotoFragment();
		mPlayDetailPhotoFragment.setArguments(args);
		mPlayDetailPhotoFragment.setActivityId(activityId);
		
		PlayDetailJoinPFragment4 mDetailJoinPFragment4 = new PlayDetailJoinPFragment4();
		mDetailJoinPFragment4.setArguments(args);
		mDetailJoinPFragment4.setActivityId(activityId);

		final List<String> contents = new ArrayList<String>();
		contents.add(DIS_ACT_COM);
		contents.add(DIS_ACT_ALM);
		contents.add(DIS_ACT_JOIN);

		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);

		final List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mPlayDetailDiscussFragment);
		fragments.add(mPlayDetailPhotoFragment);
		fragments.add(mDetailJoinPFragment4);

		// Each title is paired with the fragment at the same index, so both lists must hold three
		// entries in matching order.
		mAbSlidingTabView.addItemViews(contents, fragments);
		mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

	}
}
