/*
 * Lists the activities returned for the stored user id in a paged pull list, with list view,
 * paging state and HTTP helper inherited from FriBaseFragment. initData wires the adapter and
 * opens PlayDetailActivity for a tapped row. get sends one page request, and its reply either
 * replaces list or appends to it, depending on isLoadmore. The finish callback and stopFresh both
 * hide the progress area.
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
import com.telvotia.fippedclassroom.fri.adapter.MyPubActAdapter;
import com.telvotia.fippedclassroom.fri.model.MyPubActEntity;
import com.telvotia.fippedclassroom.fri.model.MyPubListPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的活动
 */
public class PubMyPlayFragment extends FriBaseFragment{
	public List<MyPubActEntity> list;
	public MyPubActAdapter adapter;
	public MyPubListPojo pojo;
	
	@Override
	public void initData() {
		list = new ArrayList<MyPubActEntity>();
		// The adapter keeps this exact list, so get edits it in place and calls
		// notifyDataSetChanged instead of building a new one.
		adapter = new MyPubActAdapter(mActivity, list);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Because positions run one ahead of list indexes, position 1 opens list.get(0),
				// and the chosen entity is passed as the ActivityEntity extra.
				Intent intent = new Intent(getActivity(),
						PlayDetailActivity.class);
				intent.putExtra("ActivityEntity",
						list.get(position - 1));
				// An existing PlayDetailActivity in the task is reused, and the activities above
				// it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});	
		
	}
	//下拉刷新数据
		@Override
		public void get() {
			String url = "https://service.example/activity/myOrganizedActivity.do?";

			AbRequestParams params = new AbRequestParams();
			// The user id stored in the application preferences identifies whose activities are
			// requested; page and size come from the inherited paging fields.
			params.put("userId", String.valueOf(
					FLApplication.dbsp.getInteger("id").intValue()));

			params.put("page", String.valueOf(currentPage));
			params.put("pageSize", String.valueOf(pageSize));

			String mcookie = new DBSharedPreferences(mActivity)
					.getString("cookie");
			// A cookie header is attached only if a cookie was saved.
			if (mcookie != null) {
				params.putHeader("Cookie", mcookie);
			}

			getHttpUtil().post(url, params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							 try {
								pojo = JSON.parseObject(content, MyPubListPojo.class);
								// total is taken from page 1 only; the paging check uses it for
								// every later page.
								if (currentPage == 1) {
									total = pojo.total;
									Log.d(TAG, "total" + total);
								}
								
								if (pojo != null) {
									// In load-more mode rows are added after the existing ones;
									// otherwise list is emptied first, so a refresh never keeps
									// stale rows.
									if (isLoadmore) {
										for (MyPubActEntity pubAct : pojo.rows) {
											list.add(pubAct);
										}
									} else {
										list.clear();
										for (MyPubActEntity pubAct : pojo.rows) {
											list.add(pubAct);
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
							// When the request ends, the progress area is hidden and both pull
							// indicators are stopped.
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
		   // Stops only the pull-down refresh; load-more state is untouched.
		   ll_pb.setVisibility(View.GONE);
			mAbPullListView.stopRefresh();
		}
	
}
