/*
 * Shows a paged list of the users who joined an activity, sized to sit below a sticky header. Each
 * start resets to page one and posts the activity id, page size, page, stored user id and saved
 * cookie. The JSON response is read field by field into FriendEntity rows and either replaces the
 * list or, in load-more mode, is appended. Load-more moves to the next page only while
 * currentPage*pageSize is below the total read with page one.
 */
package com.telvotia.fippedclassroom.fri.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.adapter.ActJoinUserAdapter;
import com.telvotia.fippedclassroom.fri.model.ActBaseEntity;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.fippedclassroom.fri.model.FriendUserEntityListPojo;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides the list height and top-of-list check that the sticky-header base fragment requests.
 */
@SuppressLint("ValidFragment")
public class PlayDetailJoinPFragment4 extends StickyHeaderBaseFragment
		implements View.OnClickListener {

	private AbPullListView mAbPullListView;
	private ActJoinUserAdapter adapter;
	public Activity mActivity;
	public ImageView iv_back;
	public TextView tv_tag;
	public static PlayDetailJoinPFragment4 mDetailJoinPFragment2;

	/** * 日志输出标志 **/
	private static final String TAG = PlayDetailJoinPFragment4.class
			.getSimpleName();
	private static final boolean D = false;

	/**
	 * Backing list handed to the adapter in onActivityCreated; it is refilled in place so the
	 * adapter keeps the same reference.
	 */
	private List<FriendEntity> joinUsers = new ArrayList<FriendEntity>();
	public AbHttpUtil mAbHttpUtil;// 加载Http类
	/**
	 * Paging state read by the response callback and changed by onStart and the load-more
	 * listener; pages count from 1.
	 */
	public int pageSize = 10;
	public int total = 0;
	public int currentPage = 1;
	public boolean isLoadmore = false;

	private FriendUserEntityListPojo pojo;
	private OnInitActivityDetailLisenter mActivityDetailListener;
	private boolean isNoRestListView = false;
	private int scrollState = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_playjoins, null);

		mAbPullListView = (AbPullListView) view.findViewById(R.id.mListView);
		// Pull-to-refresh is off, so only the load-more footer triggers further requests.
		mAbPullListView.setPullRefreshEnable(false);
		mActivity = getActivity();
		if (getHeadHeight() != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAbPullListView
					.getLayoutParams();
			params.height = getHeadHeight();
			mAbPullListView.setLayoutParams(params);
		}
		mAbHttpUtil = AbHttpUtil.getInstance(mActivity);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ActJoinUserAdapter(mActivity, joinUsers);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setPullRefreshEnable(false);
		setListViewRLListener();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Each start returns to page one in replace mode, so pages loaded before are replaced.
		currentPage = 1;
		isLoadmore = false;
		getUserJoinList();
	}

	public OnInitActivityDetailLisenter getmActivityDetailListener() {
		return mActivityDetailListener;
	}

	public void setmActivityDetailListener(
			OnInitActivityDetailLisenter mActivityDetailListener) {
		this.mActivityDetailListener = mActivityDetailListener;
	}

	/**
	 * The callback reads currentPage and isLoadmore when the response arrives, so both must be set
	 * before this call.
	 */
	public void getUserJoinList() {
		String url = "https://api.school.example/activity/usersInActivity.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("activityId", String.valueOf(getActivityId()));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(currentPage));
		params.put("userId", "" + FLApplication.dbsp.getInteger("id"));
		String cookie = new DBSharedPreferences(mActivity).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		// 获取数据
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				// 获取数据开始
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					// 获取数据成功会调用这里
					pojo = new FriendUserEntityListPojo();

					// 手动解析
					ArrayList<FriendEntity> users = new ArrayList<FriendEntity>();
					// Every key is read with a strict getter, so a missing key or wrong type
					// throws before joinUsers is touched, and that page is dropped.
					JSONObject mainObject = new JSONObject(content);
					JSONArray ja = mainObject.getJSONArray("rows");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsonObject = (JSONObject) ja.get(i);
						FriendEntity mFriendEntity = new FriendEntity();
						mFriendEntity.setFriend(jsonObject
								.getBoolean("isFriend"));
						mFriendEntity
								.setUserName(jsonObject.getString("userName"));
						mFriendEntity
								.setCityName(jsonObject.getString("cityName"));
						mFriendEntity.setRole(jsonObject.getInt("role"));
						mFriendEntity.setMainClassName(jsonObject
								.getString("mainClassName"));
						mFriendEntity.setNickName(jsonObject
								.getString("nickName"));
						mFriendEntity.setId(jsonObject.getInt("id"));
						mFriendEntity.setMiddleImageURL(jsonObject
								.getString("middleImageURL"));
						mFriendEntity.setSchoolName4WB(jsonObject
								.getString("schoolName4WB"));
						users.add(mFriendEntity);
					}
					Log.d(TAG, users.size() + "");
					pojo.rows = users;
					// The total is read after the rows, so a missing total also throws and the
					// page is dropped.
					pojo.total = mainObject.getInt("total");
					// Only page one sets total; later pages keep that count for the load-more
					// check.
					if (currentPage == 1) {
						total = pojo.total;
						Log.d(TAG, "total" + total);
					}

					if (pojo != null) {
						if (isLoadmore) {
							for (FriendEntity friend : pojo.rows) {
								joinUsers.add(friend);
							}
						} else {
							joinUsers.clear();
							for (FriendEntity friend : pojo.rows) {
								joinUsers.add(friend);
							}
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// 获取数据失败会调用这里
				Log.w(TAG, content + "-error" + statusCode + error.getMessage());
			}

			@Override
			public void onFinish() {
				// Only load-more needs stopping, since pull-to-refresh is disabled.
				mAbPullListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initChildViewHeight(int height) {
		// Uses mAbPullListView without a check, so it must run after onCreateView.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAbPullListView
				.getLayoutParams();
		params.height = height;
		mAbPullListView.setLayoutParams(params);
	}

	@Override
	public boolean isListViewOnTop() {
		// A list with no rows counts as at the top; otherwise the first row must be at position 0
		// with a top offset of 0.
		if (mAbPullListView.getChildAt(0) != null) {
			System.out.println((mAbPullListView.getChildAt(0).getTop())
					+ "----------------------");
			return mAbPullListView.getFirstVisiblePosition() == 0
					&& mAbPullListView.getChildAt(0).getTop() == 0;
		}
		return true;
	}

	@Override
	public void initHeadView(int headHeight) {

	}

	public interface OnInitActivityDetailLisenter {
		public ActBaseEntity initData();
	}

	public void setListViewRLListener() {
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				CommonUtils.isNetWorkConnected(mActivity);
				isLoadmore = false;
				currentPage = 1;
			}

			@Override
			public void onLoadMore() {
				CommonUtils.isNetWorkConnected(mActivity);
				isLoadmore = true;
				// Example with 15 users and pageSize 10: 1*10 < 15 fetches page 2, then 2*10 is
				// not below 15, so loading stops.
				if (currentPage * pageSize < total) {
					currentPage += 1;
					getUserJoinList();
				} else {
					// No request is sent here, so onFinish will not run; the footer must be
					// stopped directly.
					mAbPullListView.stopLoadMore();
				}
			}
		});
	}
}
