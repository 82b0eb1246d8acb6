/*
 * Shows a paged, pull-to-refresh list of recommended friends fetched by POST, and opens a detail
 * screen for a chosen one. onCreate sets up the title bar, then the list and adapter, then the
 * list view, and finally binds them and gets the HTTP helper. initCtrl needs both the adapter and
 * the list view, so it comes last. onStart installs the refresh and load-more handlers and loads
 * page 1; each response either replaces or extends the shared list, and the adapter is told to
 * redraw. Row taps and adapter callbacks both go to onDetail.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.adapter.RecomFriActivityAdapter;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.fippedclassroom.fri.model.FriendUserEntityListPojo;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

public class RecomFriActivity extends AbActivity implements RecomFriActivityAdapter.OnRecomFriActivityListener {

	private Context mContext;
	
	protected static final String TAG = RecomFriActivity.class.getSimpleName();
	
	private static final boolean D = false;
	/**
	 * Holds the total count from the server, taken only from page 1 responses; load-more uses it
	 * to know when to stop.
	 */
	protected int total = 0;

	private AbPullListView mAbPullListView;

	private List<FriendEntity> list;
	
	private RecomFriActivityAdapter adapter;

	protected FriendUserEntityListPojo pojo;

	private AbHttpUtil mAbHttpUtil = null;
	protected int currentPage=1;
	protected int pageSize =10;
	
	/**
	 * Lets onSuccess choose whether a response is appended to the list (true) or replaces it
	 * (false).
	 */
	protected boolean isLoadmore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_recommfri);
		
		mContext = this;
		
		initTitleBar();
		initData();
		initView();
		initCtrl();
	}
	
	private void initTitleBar() {
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setTitleText("推荐好友");
	}

	public void onStart() {
		super.onStart();
		
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
			
			@Override
			public void onRefresh() {
				isLoadmore = false;
				currentPage = 1;
				get();
			}

			@Override
			public void onLoadMore() {
				isLoadmore = true;
				// Example: pageSize 10, total 25. From page 2, 20 < 25, so page 3 is fetched; from
				// page 3, 30 ≥ 25, so the footer just stops.
				if (currentPage*pageSize < total) {
					currentPage++;
					get();
				} else {
					mAbPullListView.stopLoadMore();
				}
			}
			
		});
		// onStart runs each time the screen comes back into view, so the list is emptied and page
		// 1 is requested again.
		currentPage = 1;
		list.clear();
		get();
	}
	
	private void get() {
		String url = "https://api.classroom.example/friendship/recommendedFriends.do?";
    	int userid=FLApplication.dbsp.getInteger("id");
		AbRequestParams params = new AbRequestParams();
		params.put("userId",userid+"");
		params.put("page", currentPage + "");
		params.put("pageSize", pageSize + "");
		params.put("random", "1");
		// The Cookie header is added only when a cookie has been stored.
		String cookie=new DBSharedPreferences(mContext).getString("cookie");
		if (cookie!=null) {
			params.putHeader("Cookie", cookie);
		}
		mAbHttpUtil.post(url, params,new AbStringHttpResponseListener(){
			
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// Any exception here, including one from reading a null pojo, goes to the
					// catch, which logs it and skips the adapter update.
					pojo = JSON.parseObject(content, FriendUserEntityListPojo.class);
					if (currentPage==1){
						total=pojo.total;
						Log.d(TAG, total+"");
					}
					if (null != pojo) {
						if(isLoadmore) {
							for (FriendEntity friend : pojo.rows) {
								list.add(friend);
							}
						} else {
							list.clear();
							for (FriendEntity friend : pojo.rows) {
								list.add(friend);
							}
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.w(TAG, e.getMessage() + " session");
				}
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
                                showToast(R.string.error_data);
			}
			@Override
			public void onFinish() {
				// Runs after success or failure, so both indicators stop whichever one was active.
				mAbPullListView.stopRefresh();
				mAbPullListView.stopLoadMore();
			}

		});
		
	}

	public void initView() {
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		//设置进度条的样式
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}
	
	public void initData() {
		list = new ArrayList<FriendEntity>();
		adapter = new RecomFriActivityAdapter(mContext, list);
		adapter.setmRecomFriActivityListener(this);
	}

	public void initCtrl() {
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the pull list's header row as 0, so one is subtracted to
				// index into list.
				onDetail(list.get(position - 1));
			}
		});
		//获取实例对象
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
	}

	/**
	 * Passes the friend as a Serializable under "FriendEntity" to FriDetailApplyActivity.
	 */
	@Override
	public void onDetail(FriendEntity entity) {
		Bundle pBundle = new Bundle();
		Log.d(TAG, entity+"");
		pBundle.putSerializable("FriendEntity", entity);
		RecomFriActivity.this.openActivity(FriDetailApplyActivity.class,pBundle);
	}
}
