/*
 * Shows the courses of the stored user in a list and opens the video player for a tapped course.
 * After onViewCreated binds the views, onActivityCreated wires a FragmentCourseListAdapter to
 * mCourseList and calls loadData. loadData shows the progress row and posts a request with the
 * saved cookie and user name. XmlParser turns the reply into JSON, which is parsed into
 * MalsCourseEntityPOJO and copied into mCourseList. When the request finishes, the error row with
 * its reload button appears if the list is still empty, and tapping reload runs loadData again.
 */
package com.telvotia.fippedclassroom.mala.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.mala.XmlParser;
import com.telvotia.fippedclassroom.mala.adapter.FragmentCourseListAdapter;
import com.telvotia.fippedclassroom.mala.model.MalsCourseEntity;
import com.telvotia.fippedclassroom.mala.model.MalsCourseEntityPOJO;
import com.telvotia.fippedclassroom.mala.ui.VideoPlayerActivity;
import com.telvotia.fippedclassroom.utils.WindowsUtil;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;

/**
 * 我的课程Fragment
 */
public class MyClassFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "MyClassFragment";
	private static final boolean D = false;

	private Bundle args;
	private FragmentCourseListAdapter adapter;
	
	private ListView mListView;
	private LinearLayout ll_pb;

	/**课程**/
	private ArrayList<MalsCourseEntity> mCourseList = new ArrayList<MalsCourseEntity>();
	
	/**
	 * Error row that onFinish shows whenever the course list is empty after a request; it contains
	 * the reload button.
	 */
	private LinearLayout netErrorItem;
	private TextView netErrorTextReload;

	/**
	 * Arguments are attached only when non-null, so a fragment made with null returns null from
	 * getArguments().
	 */
	public static MyClassFragment newInstance(Bundle args) {
		MyClassFragment fragment = new MyClassFragment();
		if (args != null) {
			fragment.setArguments(args);
		}

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied; the child
		// views are looked up afterwards in onViewCreated.
		return inflater.inflate(R.layout.fragment_pager_list, null,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) getView().findViewById(R.id.mListView);
		ll_pb = (LinearLayout) getView().findViewById(R.id.ll_pb);
		netErrorItem=(LinearLayout)view.findViewById(R.id.netError);
		// The reload button is searched inside the error row, so it must be a child of
		// R.id.netError.
		netErrorTextReload=(TextView)netErrorItem.findViewById(R.id.btnReLoadClass);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built over mCourseList, which get() refills in place before calling
		// notifyDataSetChanged.
		adapter = new FragmentCourseListAdapter(getActivity(), mCourseList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		netErrorTextReload.setOnClickListener(this);
		// The first request starts only after the adapter and reload listener exist, because its
		// callbacks use adapter, netErrorItem and ll_pb.
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
		// position indexes mCourseList directly, matching the adapter built on that list; the
		// entity is sent as a Parcelable under the key "couser".
		MalsCourseEntity malsCourseEntity = mCourseList.get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("couser", malsCourseEntity);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void get() {
		String url = "https://www.course-portal.example/main.asmx/Get_Student_CourseName_Info";
		AbRequestParams params = new AbRequestParams();

		String cookie = new DBSharedPreferences(getActivity()).getString("cookie");
		// The stored cookie is sent only when present; without it the request carries no Cookie
		// header.
		if(cookie!=null){
			params.putHeader("Cookie", cookie);
		}
		// Prefixing "" turns a null user name into the text "null" instead of throwing.
		params.put("uid", ""+ FLApplication.dbsp.getString("userName"));
		AbHttpUtil.getInstance(getActivity()).post(url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						// XmlParser turns the XML reply body into the JSON text parsed below.
						String jsonText = XmlParser.parserXmlFromLocal(content);
						try {
							MalsCourseEntityPOJO malsCourseEntityPOJO = JSON.parseObject(jsonText, MalsCourseEntityPOJO.class);
							// The list is cleared only after parseObject succeeds, so a reply that
							// fails to parse keeps the previous courses.
							mCourseList.clear();
							for (MalsCourseEntity malsCourseEntity : malsCourseEntityPOJO.Table) {
								mCourseList.add(malsCourseEntity);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							// Any error, including a missing Table, is only printed; onFinish
							// still runs and decides the error row from the list size.
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// The toast shows the response text passed to onFailure.
						WindowsUtil.showCenterToast(getActivity(), ""+ content);
					}
					@Override
					public void onFinish() {
						// Example: a first request that fails leaves 0 items, so the error row
						// appears; a reload that returns 3 courses hides it again.
						if(mCourseList!=null&&mCourseList.size()==0){
							netErrorItem.setVisibility(View.VISIBLE);
						}else {
							netErrorItem.setVisibility(View.GONE);
						}
						//取消进度条
						if(ll_pb.getVisibility()==View.VISIBLE){
							ll_pb.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the reload button is handled; onActivityCreated registers this fragment as its
		// click listener.
		case R.id.btnReLoadClass:
			loadData();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress row first; the request's onFinish hides it again.
	 */
	private void loadData(){
		ll_pb.setVisibility(View.VISIBLE);
		get();
	}

}
