/*
 * Lists the homework of one course in a pull-to-refresh list, eight rows per page. When online it
 * fetches pages from the server, and when offline it reads them from a local cache through
 * HomeWorkEntitySDDao. initView reads the ClassEntity extra and seeds lists from
 * Constant.homeworkList. onStart resets paging, wires the refresh and load-more callbacks to
 * get(), and starts the first load. A successful response is parsed into pojo and posted to
 * handler, which appends a load-more page or replaces the list and rewrites the cache. The fields
 * lists, pojo, currentPage, total and isLoadmore carry this state between the callbacks.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.titlebar.AbTitleBar;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.adapter.StudyHomeWorkListStudentAdapter;
import com.telvotia.fippedclassroom.dao.HomeWorkEntitySDDao;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.fippedclassroom.model.HomeWorkEntity;
import com.telvotia.fippedclassroom.model.HomeWorkEntityPojo;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @ClassName: StudyHomeWorkActivity
 * @Description: 课程模块的各个作业列表页
 * 
 */
public class StudyHomeWorkActivity extends AbActivity {

	private static final String TAG = StudyHomeWorkActivity.class.getSimpleName();
	/**
	 * The adapter was built on this exact list instance, so rows are cleared and added in place
	 * and then notifyDataSetChanged shows them.
	 */
	private ArrayList<HomeWorkEntity> lists;
	private StudyHomeWorkListStudentAdapter mStudyHomeWorkListStudentAdapter = null;
	private ListView mListView = null;
	private Context context = null;
	private AbPullListView mAbPullListView = null;
	/**
	 * Decides whether the next response is appended to lists (true) or replaces it (false).
	 */
	private boolean isLoadmore = false;
	/**
	 * Row count reported by the server or the cache. It is only taken on page 1 and limits
	 * load-more.
	 */
	private int total = 0;
	private int pageSize = 8;
	/**
	 * Pages are 1-based. The server page parameter and the cache offset are both derived from this
	 * value.
	 */
	private int currentPage = 1;
	private HomeWorkEntityPojo pojo;
	private AbHttpUtil httpUtil;
	private HomeWorkEntitySDDao mHomeWorkEntitySDDao;
	private int classid = 0;
	private int classtype =0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Load-more appends rows; a refresh replaces the list and rewrites this class's cache from
			// the new rows.
			if (lists != null && pojo != null) {
				// An empty page still goes through the branches below, so an empty refresh clears
				// both the list and this class's cache.
				if (pojo.rows.size() == 0) {
					Toast.makeText(context, "该课程暂无作业", Toast.LENGTH_LONG).show();
				}
				if (isLoadmore) {
					for (HomeWorkEntity entity : pojo.rows) {
						lists.add(entity);
					}
					mAbPullListView.stopLoadMore();
				} else {
					lists.clear();
					// The cache is rebuilt only on refresh, so it holds just the latest first
					// page. Load-more pages are never saved.
					deleteAllCacheData();
					for (HomeWorkEntity entity : pojo.rows) {
						// Tagging each row with classid lets the "classid = ?" queries in
						// getDatafromCache find it later.
						entity.setClassid(classid);
						lists.add(entity);
						saveData(entity);
					}
					mAbPullListView.stopRefresh();
				}
				mStudyHomeWorkListStudentAdapter.notifyDataSetChanged();
				mAbPullListView.stopRefresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.study_homeworklist);
		initView();
		initListView();
	}

	public void initListView() {
		mAbPullListView.setAdapter(mStudyHomeWorkListStudentAdapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting one skips the pull list's header row, which takes position 0.
				HomeWorkEntity mHomeWorkEntity = lists.get(position - 1);
				// The detail screen is given the chosen id through the static
				// Constant.currentHomeWorkId. The intent carries no extras.
				Constant.currentHomeWorkId = mHomeWorkEntity.getId();

				Intent intent = new Intent(context, StudyHomeWorkDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paging is reset each time the screen becomes visible, so returning from the detail
		// screen reloads page 1.
		currentPage = 1;
		isLoadmore = false;
		// The dialog is shown only when there is nothing to display yet. It is removed in get()'s
		// onFinish or in getDatafromCache.
		if (lists != null && lists.size() == 0) {
			Log.d(TAG, "进度条");
			showProgressDialog("加载中");
		}
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// The toast only warns. Loading continues, because get() falls back to the cache
				// when offline.
				if (!CommonUtils.isNetWorkConnected(context)) {
					showAlertToastNet();
				}
				isLoadmore = false;
				currentPage = 1;
				get();
			}

			/**
			 * 加载更多
			 */
			@Override
			public void onLoadMore() {
				if (!CommonUtils.isNetWorkConnected(context)) {
					showAlertToastNet();
				}
				isLoadmore = true;
				// With total 20: page 1 gives 8 < 20 so page 2 loads, then 16 < 20 so page 3
				// loads, then 24 ≥ 20 so loading stops.
				if ((currentPage * pageSize) < total) {
					currentPage = currentPage + 1;
					get();
				} else {
					mAbPullListView.stopLoadMore();
				}
			}

		});

		if (!CommonUtils.isNetWorkConnected(context)) {
			getDatafromCache();
		} else {
			if (lists != null) {
				Log.d(TAG, "start() lists != null");
				get();
			} else if (lists == null) {
				Log.d(TAG, "start() lists == null");
				lists = (ArrayList<HomeWorkEntity>) Constant.homeworkList.get(classid);
				get();
			}
		}
		Log.d(TAG, currentPage+"");
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * 进行数据更新
	 */
	private void get() {
		if (!CommonUtils.isNetWorkConnected(context)) {
			getDatafromCache();
		} else {

			String url = "https://mlkt.example/reverse/selTeacherMessageInfo.action?";
			AbRequestParams params = new AbRequestParams();
			params.put("classId", String.valueOf(classid));// 传入课程ID

			params.put("classtype", String.valueOf(classtype));//传入课程类型
			params.put("mesgtype", String.valueOf(2));//作业为2
			
			params.put("page", String.valueOf(currentPage));
			// The page size sent is a literal 8, which must match pageSize or the load-more check
			// above would drift from the server's paging.
			params.put("pageSize", String.valueOf(8));

			// 添加cookie
			DBSharedPreferences dbsp = new DBSharedPreferences(this);
			// The saved session cookie is sent as a header when one exists. Without it the request
			// goes out with no Cookie header.
			String cookie = dbsp.getString("cookie");
			if (cookie != null) {
				params.putHeader("Cookie", cookie);
			}
			DefaultHttpClient httpClient =new DefaultHttpClient();
			httpUtil.post(url, params,httpClient, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						Log.d("RESULT", content);
						pojo = JSON.parseObject(content, HomeWorkEntityPojo.class);
						// Only the first page's total is kept, so the limit stays fixed while more
						// pages are loaded.
						if (currentPage == 1) {
							total = pojo.total;
						}
						// The list and cache updates are left to handler. Here the response is
						// only parsed.
						Message msg = handler.obtainMessage();
						handler.sendMessage(msg);
					} catch (Exception e) {
						// On a parse error the list and the cache are left unchanged.
						Toast.makeText(context, R.string.exception_data, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
					if (isLoadmore) {
						// This undoes the increment from onLoadMore, so the next load-more asks
						// for the same page again. For example, a failed page 3 puts currentPage
						// back to 2.
						currentPage = currentPage - 1;
						mAbPullListView.stopLoadMore();
					} else {
						mAbPullListView.stopRefresh();
					}
				}

				@Override
				public void onFinish() {
					// Runs after both success and failure, so the progress dialog from onStart is
					// always dismissed.
					removeProgressDialog();
				}
			});
		}
	}
	public void initView(){
		context = this;
		Intent intent = getIntent();
		// The intent must carry a serializable "classEntity" extra. Its id and type select which
		// homework is requested and cached.
		ClassEntity classEntity = (ClassEntity) intent.getExtras().getSerializable("classEntity");
		 classid = classEntity.getId();
		 classtype = classEntity.getClasstype();
		AbTitleBar mAbTitleBar = this.getTitleBar();
		// 获取ActionBar
		mAbTitleBar.setTitleText(classEntity.getClassname()); // 标题
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.clearRightView();

		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// 设置进度条的样式
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//按课程ID提取作业列表数据
		lists = (ArrayList<HomeWorkEntity>) Constant.homeworkList.get(classid);
		if (lists == null) {
			lists = new ArrayList<HomeWorkEntity>();
		}
		mStudyHomeWorkListStudentAdapter = new StudyHomeWorkListStudentAdapter(this, lists);
		httpUtil = AbHttpUtil.getInstance(context);
		mHomeWorkEntitySDDao = new HomeWorkEntitySDDao(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	public void getDatafromCache() {
		removeProgressDialog();

		mHomeWorkEntitySDDao = new HomeWorkEntitySDDao(context);
		mHomeWorkEntitySDDao.startReadableDatabase(false);

		// For page 3 this gives "createtime desc limit 8 offset 16": rows 17 to 24, newest first.
		String orderString = "createtime desc limit " + String.valueOf(pageSize) + " offset " + String.valueOf((currentPage - 1) * pageSize);
		String[] classArgs = new String[] { String.valueOf(classid) };
		List<HomeWorkEntity> queryList = mHomeWorkEntitySDDao.queryList(null, "classid = ?", classArgs, null, null, orderString, null);
		// Counts this class's cached rows, and becomes the total when on the first page.
		int totalDB = mHomeWorkEntitySDDao.queryCount("classid = ?", classArgs);
		mHomeWorkEntitySDDao.closeDatabase(false);
		// With no cached rows the current list is left as it is, and only a hint to refresh is
		// shown.
		if (totalDB == 0) {
			Toast.makeText(context, "本地没有缓存，请刷新", Toast.LENGTH_LONG).show();
		} else {
			if (currentPage == 1) {
				total = totalDB;
			}
			if (isLoadmore) {
				for (HomeWorkEntity entity : queryList) {
					lists.add(entity);
				}
			} else {
				// 重新加载第一页时先清空旧数据
				if (lists != null) {
					lists.clear();
				}
				for (HomeWorkEntity entity : queryList) {
					lists.add(entity);
				}
				if (!CommonUtils.isNetWorkConnected(context)){
					showAlertToastNet();
				}
			}
			mStudyHomeWorkListStudentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description: 插入一条数据
	 */
	public void saveData(HomeWorkEntity homeWork) {
		// Each insert opens and closes the writable database by itself.
		mHomeWorkEntitySDDao.startWritableDatabase(false);
		mHomeWorkEntitySDDao.insert(homeWork);
		mHomeWorkEntitySDDao.closeDatabase(false);
	}
	/**
	 * @Description: 获取数据库总条数
	 */
	public void queryDataCount() {
		mHomeWorkEntitySDDao.startReadableDatabase(false);
		// Sets total to the number of cached rows for this class only.
		total = mHomeWorkEntitySDDao.queryCount("classid = ?", new String[] { String.valueOf(classid) });
		mHomeWorkEntitySDDao.closeDatabase(false);
	}

	public void showAlertToastNet() {
		Toast.makeText(context, "网络无连接，请检查网络", Toast.LENGTH_LONG).show();
	}
	/**
	 * Removes this class's cached rows.
	 */
	public void deleteAllCacheData(){
		mHomeWorkEntitySDDao.startWritableDatabase(false);
		mHomeWorkEntitySDDao.delete("classid = ?", new String[] { String.valueOf(classid) });
		mHomeWorkEntitySDDao.closeDatabase(false);
	}
}
