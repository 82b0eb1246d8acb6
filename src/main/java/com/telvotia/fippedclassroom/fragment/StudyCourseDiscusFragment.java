/*
 * Shows the comments for one course in a pull-to-refresh list, fetched five per page. The course
 * id comes from the fragment arguments. onStart installs the refresh and load-more handlers and
 * then loads page one. Each response either replaces the list or appends to it, depending on
 * isLoadmore. The total taken from page one caps further load-more requests.
 */
package com.telvotia.fippedclassroom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.adapter.StudyCourseDiscusAdapter;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.CourseDiscusEntity;
import com.telvotia.fippedclassroom.model.CourseDiscusListPojo;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

public class StudyCourseDiscusFragment extends Fragment {

	private AbPullListView mAbPullListView = null;

	private StudyCourseDiscusAdapter myListViewAdapter = null;

	private Activity mActivity = null;
	private List<CourseDiscusEntity> list = null;
	private AbHttpUtil httpUtil;
	private  CourseDiscusListPojo pojo =  null;
	
	/**
	 * Set by the listener before each get(). It chooses between append and replace in onSuccess.
	 */
	private  boolean isLoadmore = false;
	/**
	 * Taken from the server on page one only, and compared against by onLoadMore.
	 */
	private int total = 0;
	private int pageSize = 5;
	private int currentPage = 1; // 当前页
	int course_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// The arguments must hold course_id as an Integer. A missing value unboxes null and throws
		// a NullPointerException.
		course_id = (Integer)getArguments().get("course_id");
		View view = inflater.inflate(R.layout.pull_list, null);
		list = new ArrayList<CourseDiscusEntity>();
		mAbPullListView = (AbPullListView) view.findViewById(R.id.mListView);
		//设置样式
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		//设置样式
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// The adapter shares the list instance, so in-place edits appear after
		// notifyDataSetChanged.
		myListViewAdapter = new StudyCourseDiscusAdapter(getActivity(), list);
		mAbPullListView.setAdapter(myListViewAdapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
		httpUtil = AbHttpUtil.getInstance(mActivity);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Installed on every start, together with a fresh load of page one, so returning to the
		// fragment reloads from the beginning.
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				isLoadmore = false;
				currentPage=1;
				get();
			}

			@Override
			public void onLoadMore() {
				isLoadmore = true;
				// Example with pageSize 5 and total 12: from page 1, 5 < 12 loads page 2. From
				// page 2, 10 < 12 loads page 3. From page 3, 15 < 12 fails, so loading stops.
				if (currentPage * pageSize < total) {
					currentPage++;
					get();
				} else {
					mAbPullListView.stopLoadMore();
				}
			}
		});
		isLoadmore = false;
		currentPage = 1;
		get();
	
	}

	private void get() {
		String url = "https://classroom.example//listComments.action?";
		AbRequestParams params = new AbRequestParams();
		// type is fixed at "0", and outId carries the course id of this fragment.
		params.put("type", "0");
		params.put("outId", course_id + "");
		System.out.println("course_id" + course_id + "-------");
		params.put("page", String.valueOf(currentPage));// 要获取第几页
		params.put("pageSize", String.valueOf(pageSize));// 每页显示几条
		DBSharedPreferences dbSharedPreferences = new DBSharedPreferences(
				mActivity);
		String cookie = dbSharedPreferences.getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// 获取数据成功会调用这里
				try {
					Log.d("RESULT", content);
					pojo = JSON.parseObject(content,
							CourseDiscusListPojo.class);
					if (pojo != null) {
						System.out.println(pojo.rows.size()+"---讨论区大学");
						// Later pages never change total, so the load-more limit stays as set by
						// the first page.
						if (currentPage == 1)
							total = pojo.total;
						if (isLoadmore) {
							for (CourseDiscusEntity courseDiscusEntity : pojo.rows) {
								list.add(courseDiscusEntity);
							}
						} else {
							// Replace mode clears the list first, so a refresh does not duplicate
							// entries.
							list.clear();
							for (CourseDiscusEntity courseDiscusEntity : pojo.rows) {
								list.add(courseDiscusEntity);
							}
						}
						myListViewAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Any parse error, including a null rows list, shows a toast. The list may
					// already have been cleared at that point.
					Toast.makeText(mActivity, "获取数据异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				
				Toast.makeText(mActivity, R.string.error_data, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFinish() {
				// Both indicators are stopped whichever gesture started the request, on success
				// and on failure.
				mAbPullListView.stopLoadMore();
				mAbPullListView.stopRefresh();
			}
		});

	}

}
