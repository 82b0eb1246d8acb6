/*
 * Shows the user's classes in a grid that reads the shared Constant.classList directly, and a
 * tapped class opens StudyHomeWorkActivity with that ClassEntity. Nothing is fetched when the view
 * is created. When the shared list is empty, a fail layout with a reload button is shown. Pressing
 * reload posts to the server with the stored cookie and rebuilds the shared list and the local
 * database cache from the response. It also resets an empty homework list for each class id and
 * registers the user name and class ids with JPush. onFinish then re-checks the fail view.
 * initClassEntityFromCache fills the same shared lists from the database instead of the network.
 */
package com.telvotia.fippedclassroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.activity.StudyHomeWorkActivity;
import com.telvotia.fippedclassroom.adapter.StudyClassAdapter;
import com.telvotia.fippedclassroom.dao.ClassEntitySDDao;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.fippedclassroom.model.ClassEntityList;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StudyClassWorkFragment extends Fragment {
	protected static final String TAG = "StudyClassWorkFragment";

	private Activity mActivity;

	private GridView mGridView = null;
	private StudyClassAdapter mStudyClassAdapter = null;
	private AbHttpUtil httpUtil;
	private int total = 0;

	private ClassEntityList mClassEntityList;
	private LinearLayout ll_pb;
	private LinearLayout FailLayout;
	private Button btnReLoadClass;
	private ClassEntitySDDao mClassEntitySDDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.study_class_main, null);
		FailLayout = (LinearLayout) view.findViewById(R.id.FailLayout);
		btnReLoadClass = (Button) view.findViewById(R.id.btnReLoadClass);
		mGridView = (GridView) view.findViewById(R.id.gv_class);
		ll_pb = (LinearLayout) view.findViewById(R.id.ll_pb);
		mActivity = getActivity();
		httpUtil = AbHttpUtil.getInstance(mActivity);
		mClassEntitySDDao = new ClassEntitySDDao(mActivity);

		// Runs before any request, so the fail layout reflects whatever Constant.classList already
		// holds when the view is built.
		checkFailView(FailLayout, btnReLoadClass);
		// The adapter wraps the shared list itself, so the in-place clear and add calls in get()
		// show up after notifyDataSetChanged without creating a new adapter.
		mStudyClassAdapter = new StudyClassAdapter(getActivity(),
				Constant.classList);
		mGridView.setAdapter(mStudyClassAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position indexes the same shared list the adapter displays, so the entity
				// sent under the key classEntity is the one in the tapped cell.
				ClassEntity classEntity = Constant.classList.get(position);
				intent.setClass(getActivity(), StudyHomeWorkActivity.class);
				intent.putExtra("classEntity", classEntity);
				startActivity(intent);

			}
		});
		btnReLoadClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get();

			}
		});

		return view;
	}

	/**
	 * The views are passed in by the caller. Both views are shown only for an empty list and
	 * hidden for any non-empty one.
	 */
	private void checkFailView(LinearLayout FailLayout, Button btnReLoadClass) {
		if (Constant.classList.size() == 0) {
			Log.d("StudyClassWorkFragment", "classList= 0");
			// 显示加载失败按钮
			FailLayout.setVisibility(View.VISIBLE);
			btnReLoadClass.setVisibility(View.VISIBLE);
		} else {
			Log.d("StudyClassWorkFragment", "classList!= 0");
			// 隐藏加载失败按钮
			FailLayout.setVisibility(View.GONE);
			btnReLoadClass.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends no body parameters, only a Cookie header when one is stored. The response must parse
	 * into a ClassEntityList with a classInfoList.
	 */
	private void get() {
		String url = "https://classroom.example/reverse/getUserClassid.action?";
		AbRequestParams params = new AbRequestParams();
		DBSharedPreferences dbSharedPreferences = new DBSharedPreferences(
				mActivity);
		String cookie = dbSharedPreferences.getString("cookie");
		// Declared final because the anonymous response listener uses it later as the JPush alias.
		final String userName = dbSharedPreferences.getString("JuserName");

		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// 获取数据成功会调用这里
				try {
					System.out.println(content + "---class");
					Set<String> set = new HashSet<String>();
					// If parsing yields null, the shared list and cache are left as they were, but
					// JPush is still called with an empty tag set.
					mClassEntityList = JSON.parseObject(content,
							ClassEntityList.class);
					if (mClassEntityList != null) {
						// The list and the database table are both emptied before the loop, so
						// afterwards both hold exactly the classes in this response.
						Constant.classList.clear();
						deleteAllCacheData();
						for (ClassEntity classEntity : mClassEntityList.classInfoList) {
							Constant.classList.add(classEntity);
							// Class ids become string tags. The Set drops duplicate ids.
							set.add(classEntity.getId() + "");
							// Replaces any existing homework list for this id with an empty one.
							Constant.homeworkList.put(classEntity.getId(),
									new ArrayList<>());
							// Each entity opens a writable database, inserts itself and closes the
							// database again.
							saveData(classEntity);
						}

					}
					// 绑定别名
					JPushInterface.setAliasAndTags(mActivity, userName, set,
							new TagAliasCallback() {

								@Override
								public void gotResult(int arg0, String arg1,
										Set<String> arg2) {
									// Only result code 0 is treated as success and logged. Other
									// codes are ignored.
									if (arg0 == 0) {
										Log.d("INIT CLASSNAME", "\u7d81\u5b9a\u6210\u529f!");
										System.out.println("\u7d81\u5b9a\u6210\u529f-------------------");
									}
								}
							});
					mStudyClassAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// An exception thrown inside the loop leaves the shared list and cache partly
					// rebuilt, and the adapter is not notified.
					Log.d("StudyClassWorkFragment",
							"Exception session" + e.getMessage());
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// A failure is only logged. The visibility of the fail view is settled in
				// onFinish.
				Log.d("StudyClassWorkFragment",
						"onFailure session" + error.getMessage());

			}

			@Override
			public void onFinish() {
				// Called after either success or failure, so the reload button stays visible while
				// the list is still empty.
				checkFailView(FailLayout, btnReLoadClass);
			}
		});

	}

	/**
	 * A null query result returns early and leaves the shared list unchanged. A non-null but empty
	 * result clears the list.
	 */
	public void initClassEntityFromCache() {
		mClassEntitySDDao.startReadableDatabase(false);
		// 获得数据库中的表数据的集合
		List<ClassEntity> classEntityList = mClassEntitySDDao.queryList();
		if (classEntityList != null) {
			Constant.classList.clear();
			for (ClassEntity classEntity : classEntityList) {
				Constant.classList.add(classEntity);
				Constant.homeworkList.put(classEntity.getId(),
						new ArrayList<>());
			}
		} else {
			return;
		}
		mClassEntitySDDao.closeDatabase(false);
	}

	/**
	 * 删除数据库中所有旧有的数据
	 */

	public void deleteAllCacheData() {

		mClassEntitySDDao.startWritableDatabase(false);

		// deleteAll is called only when the table has at least one row.
		int count = mClassEntitySDDao.queryCount(null, null);
		if (count != 0)
			mClassEntitySDDao.deleteAll();

		mClassEntitySDDao.closeDatabase(false);
	}

	/**
	 * 添加新的数据
	 * 
	 * @param classEntity
	 */
	public void saveData(ClassEntity classEntity) {
		mClassEntitySDDao.startWritableDatabase(false);

		mClassEntitySDDao.insert(classEntity); // 添加
		mClassEntitySDDao.closeDatabase(false);
	}

}
