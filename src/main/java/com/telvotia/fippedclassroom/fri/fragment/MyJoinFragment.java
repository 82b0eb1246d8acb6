/*
 * Lists the activities the current user has joined, one page per request. get posts the stored
 * user id, the page number and the page size, and adds the saved session cookie as a header when
 * one is present. The success callback records total from page one, then appends rows for
 * load-more or replaces the list for a refresh, and notifies the adapter. initData, which the base
 * class runs before the first load, creates the list and adapter and opens the detail screen for a
 * tapped entry.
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
import com.telvotia.fippedclassroom.fri.adapter.MyJoinActAdapter;
import com.telvotia.fippedclassroom.fri.model.MyJoinActivityEntity;
import com.telvotia.fippedclassroom.fri.model.MyJoinListPojo;

import java.util.ArrayList;
import java.util.List;

public class MyJoinFragment extends FriBaseFragment {	
    public MyJoinActAdapter adapter;
    public List<MyJoinActivityEntity> list;
    public MyJoinListPojo pojo;
    
    @Override
    public void get(){
		String url = "https://school.example/activity/myAttendActivity.do?";

		AbRequestParams params = new AbRequestParams();
		// The stored Integer is unboxed here, so an id must already be saved under this key or
		// this line throws.
		params.put("userId", String.valueOf(FLApplication.dbsp.getInteger("id").intValue()));
		params.put("page", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		String cookie = new DBSharedPreferences(mActivity).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}

		getHttpUtil().post(url, params,new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					pojo = JSON.parseObject(content,MyJoinListPojo.class);               
	                // total is read only from the first page; the base class's load-more check
	                // compares it with currentPage * pageSize.
	                if (currentPage == 1) {
	                    total = pojo.total;
	                    Log.d(TAG, "total" + total);
	                }
	                if (pojo != null) {
	                    // Load-more adds the new page after the existing rows, while a refresh or
	                    // first load clears the list first so page one replaces everything.
	                    if (isLoadmore) {
	                        for (MyJoinActivityEntity joinAct : pojo.rows) {
	                            list.add(joinAct);
	                        }
	                    }
	                    else {
	                        list.clear();
	                        for (MyJoinActivityEntity joinAct : pojo.rows) {
	                            list.add(joinAct);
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
			
            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are stopped because the same callback serves both refresh and
                // load-more requests.
                ll_pb.setVisibility(View.GONE);
                mAbPullListView.stopRefresh();
                mAbPullListView.stopLoadMore();
            }
            
            // 失败，调用
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
            }
        });
	}
    
    @Override
    public void initData() {
    	list=new ArrayList<MyJoinActivityEntity>();
    	adapter=new MyJoinActAdapter(mActivity, list);
    	mAbPullListView.setAdapter(adapter);
    	mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
    		@Override  
    		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {  
    			Intent intent = new Intent(getActivity(),PlayDetailActivity.class);
    			// position counts the pull list's header row, hence the minus one. The entity goes
    			// whole into the extra, and CLEAR_TOP brings back an existing detail screen in the
    			// task by clearing the screens above it.
    			intent.putExtra("ActivityEntity", list.get(position - 1));
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
    			}
    		});
	}

	@Override
	public void stopFresh() {
		ll_pb.setVisibility(View.GONE);
		mAbPullListView.stopRefresh();
	}

}
