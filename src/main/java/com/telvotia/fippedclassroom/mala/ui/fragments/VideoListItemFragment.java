/*
 * Lists the chapter videos of one course and reports the chosen video's URL and name to the host
 * activity. The course arrives as a Parcelable argument. If it already carries a video list, that
 * list is reused; otherwise get() posts the course name and builds VideoEntity items from the JSON
 * extracted from the XML reply. Each chapter path gets a base chosen by the whaty flag plus the
 * course number cnum, and the list is stored back on the course entity. Tapping an item makes it
 * the only selected one and calls the listener; after a load, the first item is reported
 * automatically.
 */
package com.telvotia.fippedclassroom.mala.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.mala.XmlParser;
import com.telvotia.fippedclassroom.mala.adapter.VideoListAdapter;
import com.telvotia.fippedclassroom.mala.model.MalsCourseEntity;
import com.telvotia.fippedclassroom.mala.model.VideoEntity;
import com.telvotia.fippedclassroom.utils.WindowsUtil;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListItemFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "VideoListItemFragment";
	private static final boolean D = false;

	/**
	 * Key under which newInstance stores the course and onCreate reads it back.
	 */
	private static final String ARG_COURSE = "param2";

	private VideoListAdapter mAdapter;

	/**
	 * Set in onAttach and cleared in onDetach, so the null checks before each call skip it once
	 * the fragment is detached.
	 */
	private OnFragmentInteractionListener mListener;

	private ListView mListView;

	private String mParam2;

	/**
	 * Backing list for mAdapter; it is changed in place, and the adapter reflects the changes
	 * after notifyDataSetChanged.
	 */
	private ArrayList<VideoEntity> subVideoDataSet = new ArrayList<VideoEntity>();

	MalsCourseEntity malsCourseEntity;

	String courseName;

	/**
	 * onCreate reads the course without a null check, so the fragment must be created through this
	 * method.
	 */
	public static VideoListItemFragment newInstance(MalsCourseEntity course) {
		VideoListItemFragment fragment = new VideoListItemFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_COURSE, course);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Empty public constructor that the framework needs to re-create the fragment.
	 */
	public VideoListItemFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		malsCourseEntity = getArguments().getParcelable(
				ARG_COURSE);

		// The adapter is created before any view, so onCreateView can attach it and
		// onActivityCreated and get() can fill its list.
		mAdapter = new VideoListAdapter(getActivity(), subVideoDataSet);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_videocourselist,
				null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null video list means no chapters have been loaded for this course; a non-null list,
		// even an empty one, is copied in without a request.
		if (malsCourseEntity.getmVideoEntityList() == null) {
			get();
		} else {
			subVideoDataSet.addAll(malsCourseEntity.getmVideoEntityList());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; otherwise attaching fails with a
			// ClassCastException naming the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Clears every selection first, so exactly one item is selected after the click.
		for (VideoEntity entity : subVideoDataSet) {
			entity.setSelected(false);
		}

		subVideoDataSet.get(position).setSelected(true);

		if (null != mListener) {
			// Passes the full URL built in get(), which is empty when the chapter had no
			// lenovo_url.
			mListener.onFragmentInteraction(
					subVideoDataSet.get(position).getLenovo_url(),
					subVideoDataSet.get(position).getSename());
		}

		// Redraws the list so the new selection shows.
		mAdapter.notifyDataSetChanged();

	}

	public interface OnFragmentInteractionListener {

		/**
		 * Receives a chapter's video URL and its name.
		 */
		public void onFragmentInteraction(String url, String SeName);
	}


	public void get() {
		String url = "https://www.course-portal.example/main.asmx/getChapterByCourseName";
		AbRequestParams params = new AbRequestParams();

		String cookie = new DBSharedPreferences(getActivity()).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}

		// Chapters are requested by the course NAME; a null name is sent as the text "null".
		params.put("coursename", "" + malsCourseEntity.getNAME());

		AbHttpUtil.getInstance(getActivity()).post(url, params,
				new AbStringHttpResponseListener() {
					// Held in the listener so onFinish can dismiss the dialog that onStart showed.
					ProgressDialog pdDialog;

					@Override
					public void onStart() {
						super.onStart();
						pdDialog = new ProgressDialog(getActivity());
						pdDialog.setMessage("正在加载章节...");
						pdDialog.setCanceledOnTouchOutside(false);
						pdDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						String jsonText = XmlParser
								.parserXmlFromLocal(content);

						// Cleared before parsing, so each reply replaces earlier items.
						subVideoDataSet.clear();
						try {
							JSONObject json = new JSONObject(jsonText);
							JSONArray jsonArray = json.getJSONArray("table");
							JSONArray otherArray = json.getJSONArray("other");
							// Only the first entry of "other" is read; it supplies cnum and the
							// whaty flag.
							JSONObject otherObj = (JSONObject) otherArray.get(0);
							String cnum = otherObj.getString("cnum");
							int whaty = otherObj.getInt("whaty");
							// The value of choice is not kept, but the key must still exist as an
							// int, or the JSONException path runs.
							otherObj.getInt("choice");

							String base = "http://video-cdn.example/flv/";

							// whaty equal to 1 selects the other base; any other value keeps the
							// default.
							if (whaty == 1) {
								base = "http://video-cdn.example/whaty/";
							}

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray
										.get(i);
								int seid = object.getInt("seid");
								String sename = object.getString("sename");
								String lenovo_url = object
										.getString("lenovo_url");

								VideoEntity mVideoEntity = new VideoEntity(
										lenovo_url);

								mVideoEntity.setSename(sename);
								mVideoEntity.setLenovo_url(lenovo_url);
								mVideoEntity.setSeid(seid);

								// Example: with cnum "C01" and lenovo_url "a.mp4", the stored URL
								// is base followed by "C01/a.mp4"; an empty path stays empty.
								if (TextUtils.isEmpty(lenovo_url)) {
									lenovo_url = "";
								} else {
									lenovo_url = (base + cnum + "/" + lenovo_url);
								}
								mVideoEntity.setLenovo_url(lenovo_url);
								subVideoDataSet.add(mVideoEntity);
							}

							// Stores the loaded chapters on the course; onActivityCreated checks
							// this list for null.
							malsCourseEntity
									.setmVideoEntityList(subVideoDataSet);
							mAdapter.notifyDataSetChanged();

							// 默认调用第一个
							if (mListener != null && !subVideoDataSet.isEmpty()) {
								// Reports the first chapter right after loading, with no tap
								// needed; skipped when the list is empty or the fragment is
								// detached.
								mListener.onFragmentInteraction(
										subVideoDataSet.get(0).getLenovo_url(),
										subVideoDataSet.get(0).getSename());
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Any missing key or bad value drops every item parsed so far and
							// shows the no-video toast.
							subVideoDataSet.clear();
							mAdapter.notifyDataSetChanged();

							if (subVideoDataSet != null
									&& subVideoDataSet.size() == 0) {
								WindowsUtil.showCenterToast(getActivity(),
										"该课程暂无视频资源");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Only a toast is shown; the list keeps whatever it held before, since
						// clearing happens only in onSuccess.
						WindowsUtil.showCenterToast(getActivity(), "网络好像出错了，请检查网络");
					}

					@Override
					public void onFinish() {
						// Closes the dialog opened in onStart and drops the reference.
						pdDialog.dismiss();
						pdDialog = null;

					}
				});
	}

}
