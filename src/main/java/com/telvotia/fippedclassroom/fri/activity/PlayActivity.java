/*
 * Shows one of five activity lists under a title bar whose title doubles as a dropdown selector.
 * onCreate builds the title bar first, since that creates the label list and the dropdown
 * ListView. It then shows the fragment at the saved index, then fills and wires the dropdown.
 * Picking a row stores its position in the shared static index, retitles the bar and swaps the
 * matching fragment into the content container. Label positions and fragment positions line up one
 * to one, so both lists must keep the same order.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.fri.adapter.FriBaseAdapter;
import com.telvotia.fippedclassroom.fri.fragment.MyJoinFragment;
import com.telvotia.fippedclassroom.fri.fragment.NewsFragment;
import com.telvotia.fippedclassroom.fri.fragment.PubFriendPlayFragment;
import com.telvotia.fippedclassroom.fri.fragment.PubMyPlayFragment;
import com.telvotia.fippedclassroom.fri.fragment.RecomPlayFragment;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

public class PlayActivity extends AbActivity implements AbTitleBar.CallBack, View.OnClickListener{
	
	private Context mContext;
	private Button btnAdd;
	private Button btnLeft;

	private AbTitleBar titleBar;
	private ListView pupListView;
	/**
	 * Dropdown content for the title bar popup; it holds pupListView.
	 */
	private View pupView;
	
	/**
	 * Static, so the chosen index outlives this activity instance: a new PlayActivity opens on the
	 * last chosen list. It indexes both PupList and fraList, so it must stay within 0..4.
	 */
	private static int currentPupTitle = 0;
	private List<String> PupList;

	/**
	 * Index i holds the fragment for label i of PupList; for example, position 2 picks
	 * RecomPlayFragment, matching the third label.
	 */
	private List<Fragment> fraList;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_playlayout);
		mContext = this;
		initTitleBar();
		initFragment();
		initData();
		initCtrl();
	}
	
	private void initCtrl() {
		pupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				titleBar.hideWindow();
				// The index is set before changeFragment, which reads currentPupTitle to choose
				// the fragment; in the reverse order the old list would show.
				changeTitleTxt(position);
				changeFragment();
				titleBar.hideWindow();
			}
		});
	}
	
	private void initFragment() {
		fraList = new ArrayList<Fragment>();
		NewsFragment newsFragment = new NewsFragment();
		MyJoinFragment mMyJoinFragment = new MyJoinFragment();
		PubFriendPlayFragment mPubFriendPlayFragment = new PubFriendPlayFragment();
		PubMyPlayFragment mPubMyPlayFragment = new PubMyPlayFragment();
		RecomPlayFragment mRecomPlayFragment = new RecomPlayFragment();
		fraList.add(newsFragment);
		fraList.add(mPubFriendPlayFragment);
		fraList.add(mRecomPlayFragment);
		fraList.add(mPubMyPlayFragment);
		fraList.add(mMyJoinFragment);

		// Uses currentPupTitle as left by any earlier instance, so the first fragment matches the
		// title already set in initTitleBar.
		changeFragment();
	}
	
	
	private void changeFragment(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// An index outside fraList's five positions would throw here.
		Fragment fragment = fraList.get(currentPupTitle);
		transaction.replace(R.id.content, fragment);
		// Every later replacement adds a back stack entry, so Back steps through earlier switches;
		// the first one from onCreate does not, so Back on it leaves the screen.
		if (fm.findFragmentById(R.id.content) != null) {
			transaction.addToBackStack(null);
		}
        transaction.commit();
	}
	/**
	 * @Title: initView 
	 * @Description: TODO 初始化组件
	 * @param 
	 * @return void 
	 * @throws
	 */
	private void initView() {

	}

	/**
	 * @Title: initData 
	 * @Description: TODO 初始化数据
	 * @param 
	 * @return void 
	 * @throws
	 */
	private void initData() {
		// Needs pupListView, which initTitleBar creates, so this must run after it.
		MyPopwinAdapter adapter = new MyPopwinAdapter();
		adapter.appendList(PupList);
		pupListView.setAdapter(adapter);
		
	}
	private void changeTitleTxt(int position){
		currentPupTitle = position;
		titleBar.setTitleText(PupList.get(currentPupTitle));
	}
	
	/**
	 * @Title: initTitleBar 
	 * @Description: TODO 初始化标题栏布局和组件
	 * @param 
	 * @return void 
	 * @throws
	 */
	private void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.setTitleBarBackground(R.drawable.top_bg);
		// 设置下拉标题栏
		PupList = fillPupList();
		// PupList must be filled first; the title shows the label at the remembered index.
		titleBar.setTitleText(PupList.get(currentPupTitle));
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		
		// 设置标题栏左视图
		View leftView = View.inflate(mContext, R.layout.addfr, null);
		leftView.setPadding(8, 0, 0, 0);
		titleBar.addLeftView(leftView);
		btnLeft = (Button) leftView.findViewById(R.id.leftbtn_addfri);
		btnLeft.setOnClickListener(this);
		
		// 设置标题栏右视图
		View btnAddview = View.inflate(mContext, R.layout.add_btn, null);
		btnAddview.setPadding(0, 0, 12, 0);
		titleBar.addRightView(btnAddview);
		btnAdd = (Button) btnAddview.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);

		// 设置下拉标题栏
        final Button titleTextButton = titleBar.getTitleTextButton();
        Drawable drawable = getResources().getDrawable(R.drawable.arrowdown);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size; with empty bounds the arrow would not be drawn.
		drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleTextButton.setCompoundDrawables(null,null, drawable,null);       

		// 设置下拉视图
		pupView = View.inflate(this, R.layout.play_dropdown_tiem, null);
		pupListView = (ListView) pupView.findViewById(R.id.pupListView);
		// 设置下拉标题栏

		titleTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this activity, which implements AbTitleBar.CallBack, so the title bar can
				// reach setTitleButtonRight while the popup is open.
				titleBar.showWindow(titleTextButton, pupView, true,
						(AbTitleBar.CallBack) mContext, (Activity)mContext);
			}
		});
	}
	
	// 动态改变标题栏左右组件
	@Override
	public void setTitleButtonRight(Button titleTextButton, boolean isClick) {
		Drawable drawable =null;
		// True gives the up arrow; false gives the down arrow, which is also the arrow set in
		// initTitleBar.
		if(isClick){
			 drawable = getResources().getDrawable(R.drawable.arrowup);
		}else{
			 drawable = getResources().getDrawable(R.drawable.arrowdown);
		}
		drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleTextButton.setCompoundDrawables(null,null, drawable,null);
		
	}
	@Override
	public void onClick(View v) {
		// Both title bar buttons share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.btnAdd:
			// 进入发布活动
			openActivity(PubPlayActivity.class);
			break;
		case R.id.leftbtn_addfri:
			openActivity(RecomFriActivity.class);
			break;
		default:
			break;
		}
	}
	  /**
	    * @Title: fillPupList
	    * @Description: TODO填充下拉列表数据
	    * @param @return
	    * @return List<String>
	    * @throws
	    */
     private List fillPupList(){
    	 // Assigns the field as well as returning it, so initTitleBar stores the same list again.
    	 PupList = new ArrayList<String>();
    	 // The order here fixes each label's index, which must match the order of fraList.
    	 String[] arr = new String[]{"最新活动","好友活动","推荐活动","我发布的","我参加的"};
    	 for (String string : arr) {
    		 PupList.add(string);
		}
		return PupList;
     }
	/**
	 * @ClassName: MyPopwinAdapter
	 * @Description: TODO下拉列表适配器
	 */
	private class MyPopwinAdapter extends FriBaseAdapter<String>{
		@Override
		public View getXView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call, so no recycled row carries an earlier
			// highlight or background.
			View view=View.inflate(mContext, R.layout.puplist_item,null);
			TextView tvView=(TextView) view.findViewById(R.id.text1);
			// Highlights the row at the current index with orange text on a gray_black background;
			// other rows get white text.
			if(position==currentPupTitle){
				tvView.setTextColor(getResources().getColor(R.color.orange));
				view.setBackgroundResource(R.color.gray_black);
			}else{
				tvView.setTextColor(getResources().getColor(R.color.white));
			}
			tvView.setText(PupList.get(position));
			return view;
		} 
	}
}
