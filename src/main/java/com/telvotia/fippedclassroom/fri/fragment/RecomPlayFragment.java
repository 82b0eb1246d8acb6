/*
 * Shows recommended activities for the stored user id as a paged pull list built on
 * FriBaseFragment's list view and paging fields. initData binds the adapter and sends a tapped
 * row's entity to PlayDetailActivity. get requests one page with activityType fixed at 1, and its
 * reply replaces or extends list according to isLoadmore. The request's finish callback and
 * stopFresh hide the progress area and stop the pull indicators.
 */
package com.telvotia.fippedclassroom.fri.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.activity.PlayDetailActivity;
import com.telvotia.fippedclassroom.fri.adapter.RecomeActAdapter;
import com.telvotia.fippedclassroom.fri.model.ReComeActEntity;
import com.telvotia.fippedclassroom.fri.model.ReComeActListPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐活动页的二级页
 */
public class RecomPlayFragment extends FriBaseFragment{
	public List<ReComeActEntity> list;
	public RecomeActAdapter adapter;
	public ReComeActListPojo pojo;
	
	@Override
	public void initData() {
		list = new ArrayList<ReComeActEntity>();
		// The adapter shares this list object, so rows appear after get mutates it and calls
		// notifyDataSetChanged.
		adapter = new RecomeActAdapter(mActivity, list);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position exceeds the list index by one, so position 1 maps to
				// list.get(0); that entity becomes the ActivityEntity extra.
				Intent intent = new Intent(getActivity(),
						PlayDetailActivity.class);
				intent.putExtra("ActivityEntity",
						list.get(position - 1));
				// A PlayDetailActivity already in the task is brought forward, and the activities
				// above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});	
		
	}
	//下拉刷新数据
			@Override
			public void get() {
				String url = "https://service.example/activity/recommendActivity.do?";

				AbRequestParams params = new AbRequestParams();
				// The request sends the stored user id, the inherited currentPage and pageSize,
				// and a constant activityType of 1.
				params.put("userId", String.valueOf(
						FLApplication.dbsp.getInteger("id").intValue()));

				params.put("page", String.valueOf(currentPage));
				params.put("pageSize", String.valueOf(pageSize));
				params.put("activityType", String.valueOf(1));

				String mcookie = new DBSharedPreferences(mActivity)
						.getString("cookie");
				// The saved cookie is sent as a header only when present.
				if (mcookie != null) {
					params.putHeader("Cookie", mcookie);
				}

				getHttpUtil().post(url, params,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								 try {
									pojo = JSON.parseObject(content, ReComeActListPojo.class);
									// total is recorded from the first page alone and then limits
									// further load-more requests.
									if (currentPage == 1) {
										total = pojo.total;
										Log.d(TAG, "total" + total);
									}
									if (pojo != null) {
										// Load-more adds the new page after the current rows; any
										// other reply clears list so that only the fresh first
										// page remains.
										if (isLoadmore) {
											for (ReComeActEntity recomAct : pojo.rows) {
												list.add(recomAct);
											}
										} else {
											list.clear();
											for (ReComeActEntity recomAct : pojo.rows) {
												list.add(recomAct);
											}
										}
									}
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
								  
							}

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// When the request ends, the progress area is hidden and both the
								// refresh and load-more indicators are stopped.
								ll_pb.setVisibility(View.GONE);
								mAbPullListView.stopRefresh();
								mAbPullListView.stopLoadMore();
							}

							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {

								super.onFailure(statusCode, content, error);
							}
						});

			}
			
			@Override
			public void stopFresh() {
			   // Stops only the pull-down refresh indicator and hides the progress area.
			   ll_pb.setVisibility(View.GONE);
				mAbPullListView.stopRefresh();
			}
		

}
