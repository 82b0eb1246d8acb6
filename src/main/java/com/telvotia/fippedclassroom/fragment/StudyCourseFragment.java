/*
 * Shows the user's courses in a two-column pull grid, fetched ten per page. The endpoint depends
 * on the role stored in preferences. initView turns pull-to-refresh off and load-more on. onStart
 * shows the progress panel, clears the list and loads page one. Later loads append up to the total
 * reported by the first page. Tapping a course requests its video id. StudyCourseDetailActivity
 * opens only when that id is non-empty.
 */
package com.telvotia.fippedclassroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullGridView;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.activity.StudyCourseDetailActivity;
import com.telvotia.fippedclassroom.adapter.StudyCourseGridViewAdapter;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.CourseEntity;
import com.telvotia.fippedclassroom.model.CourseListPojo;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StudyCourseFragment extends Fragment {

	private Activity mActivity = null;
	private AbHttpUtil httpUtil;
	ArrayList<CourseEntity> rows;
	private AbPullGridView mAbPullGridView;
	private List<CourseEntity> list = null;
	private StudyCourseGridViewAdapter mStudyCourseGridViewAdapter = null;
	private CourseListPojo pojo = null;
	private GridView mGridView = null;

	private int total = 0;
	private int pageSize = 10;
	private int currentPage = 1; // 当前页
	private boolean isLoadmore = false;
	private AbImageDownloader mAbImageDownloader = null;
	private LinearLayout ll_pb;
	private TextView tv_alert;
	private ProgressBar pb;
	/**
	 * Its single entry "0" is sent as the layout extra to the detail activity.
	 */
	private final String[] layouts = { "0" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.study_course_fragment2, null);
		mActivity = getActivity();
		httpUtil = AbHttpUtil.getInstance(mActivity);
		// Must run before the adapter and click listener are set up, because it assigns
		// mAbPullGridView.
		initView(view);
		ll_pb = (LinearLayout) view.findViewById(R.id.ll_pb);
		tv_alert = (TextView) view.findViewById(R.id.tv_alert);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		list = new ArrayList<CourseEntity>();
		mStudyCourseGridViewAdapter = new StudyCourseGridViewAdapter(mActivity,
				list);
		mAbPullGridView.setAdapter(mStudyCourseGridViewAdapter);

		// The listener gets the same list the adapter shows, so a position maps to the displayed
		// course.
		mAbPullGridView.getGridView().setOnItemClickListener(
				new MyonItemClickListener(list));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The panel is shown at each start and hidden again in the response callbacks.
		ll_pb.setVisibility(View.VISIBLE);
		mAbPullGridView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				isLoadmore = false;
				currentPage = 1;
				get();
			}

			@Override
			public void onLoadMore() {
				isLoadmore = true;
				// Example with pageSize 10 and total 25: pages 2 and 3 load, since 10 < 25 and 20
				// < 25. At page 3, 30 < 25 fails and load-more stops.
				if (currentPage * pageSize < total) {
					currentPage++;
					get();
				} else {
					mAbPullGridView.stopLoadMore();
				}
			}
		});
		isLoadmore = false;
		currentPage = 1;
		// The list is emptied now, but the adapter is only notified once the response arrives.
		list.clear();
		get();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void get() {
		String url;
		DBSharedPreferences dbSharedPreferences = new DBSharedPreferences(
				mActivity);
		int role = dbSharedPreferences.getInteger("role");
		AbRequestParams params = new AbRequestParams();
		// Constant.STUDENT uses the student course endpoint with extra endType 1 and pageType 2.
		// Every other role uses getCourseInfo with only hottype and paging.
		if (role == Constant.STUDENT) {
			url = "https://classroom.example//reverse/getStudentCourseList.action";
			params.put("hottype", "1");
			params.put("page", String.valueOf(currentPage));// 要获取第几页
			params.put("pageSize", String.valueOf(pageSize));// 每页显示几条
			params.put("endType", String.valueOf(1));
			params.put("pageType", String.valueOf(2));
		} else {
			url = "https://classroom.example//reverse/getCourseInfo.action";
			params.put("hottype", "1");
			params.put("page", String.valueOf(currentPage));// 要获取第几页
			params.put("pageSize", String.valueOf(pageSize));// 每页显示几条

		}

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
					pojo = JSON.parseObject(content, CourseListPojo.class);

					if (pojo != null) {
						if (currentPage == 1)
							total = pojo.total;
						if (isLoadmore) {
							for (CourseEntity courseEntity : pojo.rows) {
								list.add(courseEntity);
							}
						} else {
							list.clear();
							for (CourseEntity courseEntity : pojo.rows) {
								list.add(courseEntity);
							}
						}
					}
					// A total of 0, whether reported by the server or never set because parsing
					// gave null, keeps the panel visible as a notice. The spinner is hidden and
					// the text is replaced.
					if (total == 0) {
						pb.setVisibility(View.GONE);
						tv_alert.setText("暂无课程");
					} else {
						ll_pb.setVisibility(View.GONE);
					}
					mStudyCourseGridViewAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(mActivity, R.string.exception_data,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The panel is hidden after a failure, so no empty-course notice remains.
				Toast.makeText(mActivity, "获取数据失败，请重新登录",
						Toast.LENGTH_SHORT).show();
				ll_pb.setVisibility(View.GONE);

			}

			@Override
			public void onFinish() {
				mAbPullGridView.stopLoadMore();
				mAbPullGridView.stopRefresh();
				// Hidden only when courses exist, so the empty-course notice set in onSuccess
				// stays on screen.
				if (total != 0)
					ll_pb.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设置点击事件监听器，和对应位置item的课程
	 */
	public class MyonItemClickListener implements AdapterView.OnItemClickListener {
		List<CourseEntity> lists;

		public MyonItemClickListener(List<CourseEntity> lists) {
			super();
			this.lists = lists;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position indexes the list shared with the adapter.
			CourseEntity courseEntity = lists.get(position);
			playCourseVideo(courseEntity);

		}

	}

	/**
	 * Posts the course id with the stored cookie and reads vid from the JSON reply. A missing key
	 * or invalid JSON throws, which is caught and shown as the course_alert toast. An empty vid
	 * does nothing.
	 */
	private void playCourseVideo(final CourseEntity courseEntity) {
		int CourseID = courseEntity.getId();
		AbRequestParams params = new AbRequestParams();
		String url = "https://classroom.example//reverse/getCourseVideoUrl.action?";
		params.put("courseId", String.valueOf(CourseID));
		String cookie = new DBSharedPreferences(mActivity)
				.getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String vid = jsonObject.getString("vid");

					if (!AbStrUtil.isEmpty(vid)) {
						// courseEntity is the object held in the list, so the vid is kept on the
						// list entry as well.
						courseEntity.setVid(vid);
						Intent intent = new Intent(mActivity,
								StudyCourseDetailActivity.class);
						// 列表布局0
						intent.putExtra("layout", layouts[0]);
						intent.putExtra("CourseEntity", courseEntity);
						mActivity.startActivity(intent);
					}

				} catch (Exception e) {
					Toast.makeText(mActivity, R.string.course_alert,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast.makeText(mActivity, R.string.course_alert,
						Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * @Description: 初始化视图
	 */
	public void initView(View view) {
		mAbPullGridView = (AbPullGridView) view
				.findViewById(R.id.mCourseGridView);
		// Pull-to-refresh is turned off here and load-more is turned on, so paging happens through
		// onLoadMore.
		mAbPullGridView.setPullRefreshEnable(false);
		mAbPullGridView.setPullLoadEnable(true);
		// 设置样式
		mAbPullGridView.getHeaderView()
				.setHeaderProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		// 设置样式
		mAbPullGridView.getFooterView()
				.setFooterProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));

		mGridView = mAbPullGridView.getGridView();
		mGridView.setColumnWidth(150);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing(5);
		// Two columns stretched to the grid width, with 5-pixel spacing and padding. The 150
		// column width is only a starting size under STRETCH_COLUMN_WIDTH.
		mGridView.setNumColumns(2);

		mGridView.setPadding(5, 5, 5, 5);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(5);
	}

}
