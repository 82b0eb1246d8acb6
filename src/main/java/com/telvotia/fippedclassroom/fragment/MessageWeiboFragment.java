/*
 * Shows a paged, pull-to-refresh list of blog posts fetched by POST from the server, and lets the
 * user like, comment on and delete entries. The visible list is the shared list held by
 * FLMsgManager, so get() clears or appends to it in place and then notifies the adapter. Paging
 * state (currentPage, total, isLoadmore) is set by loadData or the pull listener before each get()
 * call. Teachers and leaders also fetch a new-reply count that drives a banner linking to reply
 * details. Deletion passes through a bottom popup, with the tapped position and entry kept in a
 * field and Constant.currentCommentWeibo between the tap and the confirm.
 */
package com.telvotia.fippedclassroom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.activity.MessageActivity;
import com.telvotia.fippedclassroom.activity.MessageReplyDetailActivity;
import com.telvotia.fippedclassroom.activity.MessageWeiboCommentActivity;
import com.telvotia.fippedclassroom.adapter.MessageWeiboAdapter;
import com.telvotia.fippedclassroom.dao.PicpathListSDDao;
import com.telvotia.fippedclassroom.dao.WeiBoSDDao;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.fippedclassroom.model.PicpathList;
import com.telvotia.fippedclassroom.model.WeiboEntity;
import com.telvotia.fippedclassroom.model.WeiboListPojo;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.fippedclassroom.utils.PopupUtils;
import com.telvotia.fippedclassroom.view.Popup;
import com.telvotia.fippedclassroom.view.PopupDialog;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the reload text and the reply-count button, both registered in
 * onActivityCreated.
 */
public class MessageWeiboFragment extends Fragment implements View.OnClickListener{

	private AbPullListView mAbPullListView = null;
	private Activity mActivity = null;
	/**
	 * Same object as FLMsgManager's weibo list, so clearing or appending here changes what any
	 * other holder of that list sees.
	 */
	private List<WeiboEntity> list = null;
	private MessageWeiboAdapter myListViewAdapter = null;
	private AbHttpUtil httpUtil;
	private WeiBoSDDao weiboDao;
	private PicpathListSDDao picpathDao;
	/**
	 * Holds the most recently parsed page and is replaced on each successful response.
	 */
	private WeiboListPojo pojo = null;
	/**
	 * True makes the next successful get() append its rows; false makes it clear the list first.
	 */
	private boolean isLoadmore = false;

	/**
	 * Taken only from page-1 responses; onLoadMore compares currentPage * pageSize against it to
	 * decide whether another page exists.
	 */
	private int total = 0;// 总记录数
	private int pageSize = 25;// 每页的记录数
	private int currentPage = 1;// 当前页数
	private boolean iscache = false;

	private View errorItem = null;
	private View mAvatarView = null;
	private PopupDialog popupDialog;
	/**
	 * Index of the entry chosen for deletion, set by onDeleteClick and read when the popup's
	 * confirm button is pressed.
	 */
	int position;
	private boolean netWorkConnected;
	private DBSharedPreferences  sp;
	private int isFirst;
	private LinearLayout  netErrorItem;
	private TextView  netErrorTextReload;
	
	private LinearLayout rl_reply_count;
	private Button       btn_reply_count;

	/**
	 * Forced back to 0 when the server's blogType is not 1, which hides the banner.
	 */
	private int replyCount = 0;  //回复的数量

	private LinearLayout ll_pb ;
	private ProgressBar pb ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view hierarchy and inflates the delete popup content, so its confirm and
		// cancel buttons are wired before any delete tap can happen.
		mActivity = getActivity();
		picpathDao = new PicpathListSDDao(mActivity);
		View view = inflater.inflate(R.layout.message_weibo_fragment, null);
		mAbPullListView = (AbPullListView) view.findViewById(R.id.mListView);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		ll_pb = (LinearLayout) view.findViewById(R.id.ll_pb);
		errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
		sp = FLApplication.dbsp;
		initDialogdelete(inflater);
		netErrorItem = (LinearLayout) view.findViewById(R.id.netError);
		netErrorTextReload = (TextView) netErrorItem.findViewById(R.id.btnReLoadClass);

		//回复条目的总数
		rl_reply_count = (LinearLayout) view.findViewById(R.id.rl_reply_count);
		btn_reply_count = (Button) view.findViewById(R.id.repley_count);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is bound to the shared list and httpUtil is created before loadData, because
		// get() needs httpUtil and fills that same list; onStart runs after this and may trigger
		// further reloads.
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		list = FLMsgManager.getInstance(mActivity).getmWeiboList();
		myListViewAdapter = new MessageWeiboAdapter(mActivity, list,onMessageWeiboClickListener);
		mAbPullListView.setAdapter(myListViewAdapter);
		httpUtil = AbHttpUtil.getInstance(mActivity);
		weiboDao = new WeiBoSDDao(mActivity);
		sp = new DBSharedPreferences(mActivity);
		
		netErrorTextReload.setOnClickListener(this);
		btn_reply_count.setOnClickListener(this);
		setListViewRLListener();
		loadData();
	}
	
	@Override
	public void onResume() {
		// Refreshes the offline banner on every resume; the reply count is only requested for the
		// TEACHER or LEADER role.
		super.onResume();
		checkNetWork();
		if(FLApplication.dbsp.getInteger("role") == Constant.TEACHER || FLApplication.dbsp.getInteger("role") == Constant.LEADER){ //如果是老师/班主任
			getReplyCount();  //获取回复的总数
		}
	}
	
	
	private void checkNetWork(){
		if(!CommonUtils.isNetWorkConnected(mActivity)){
			errorItem.setVisibility(View.VISIBLE);
		}
		else{
			errorItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		// Each manager flag is cleared after its reload so the next start does not reload again;
		// if both flags are set, loadData runs twice.
		if (FLMsgManager.getInstance(mActivity).isNewComment()) {
			loadData();
			FLMsgManager.getInstance(mActivity).setNewComment(false);
		}
		if (FLMsgManager.getInstance(mActivity).isNewWeibo()) {
			loadData();
			FLMsgManager.getInstance(mActivity).setNewWeibo(false);
		}
	}
	
	private  void  loadData(){
		// Shows the central progress bar, which stopFresh hides when the request finishes, and
		// resets to page 1 in replace mode.
		ll_pb.setVisibility(View.VISIBLE);
		isLoadmore = false;
		currentPage = 1;
		get();  //默认直接获取全部信息
	}


	private static final String TAG = "MessageWeiboFragment";

	public void setListViewRLListener() {
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// When offline the error banner is shown and the indicators stopped, but the
				// page-1 request is still sent below.
				if(!CommonUtils.isNetWorkConnected(mActivity)){
					errorItem.setVisibility(View.VISIBLE);
					stopFresh();
					Log.d(TAG, "onRefresh NO");
				}
				else{
					errorItem.setVisibility(View.GONE);
				}
				isLoadmore = false;
				currentPage = 1;
				get();
			}

			@Override
			public void onLoadMore() {
				if(!CommonUtils.isNetWorkConnected(mActivity)){
					errorItem.setVisibility(View.VISIBLE);
					stopFresh();
					Log.d(TAG, "onLoadMore NO");
				}
				else{
					errorItem.setVisibility(View.GONE);
				}
				// 总共有多少条 total 总页数 total/pageSize +1
				isLoadmore = true;
				// With total 60 and pageSize 25: page 1 gives 25 < 60 so page 2 loads, then 50 <
				// 60 so page 3 loads, then 75 >= 60 so loading stops.
				if (currentPage * pageSize < total) {
					currentPage++;
					get();
				} else {
					mAbPullListView.stopLoadMore();
				}

			}
		});
	}

	/**
	 * 微博的点赞信息
	 * */
	private void star(final TextView view, final WeiboEntity weibo) {
		// Posts the entry id with the saved cookie; the response body is only logged, and any
		// successful response marks the entry liked locally.
		String url = "https://classroom.example/reverse/isBlogZan.action?";
		// 设置请求参数
		AbRequestParams params = new AbRequestParams();
		// 设置请求参数
		params.put("blogid", String.valueOf(weibo.getId()));
		String cookie = new DBSharedPreferences(mActivity).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
                 try{
                	 Log.d("RESULT", content);
                     // Only an entry not yet liked is updated, so a second success does not raise
                     // the count again.
                     if(!weibo.isIszan()){
                    	 weibo.setIszan(1);
                    	 weibo.setZancount(weibo.getZancount()+1);
                    	 myListViewAdapter.notifyDataSetChanged();
                     }
                 }catch(Exception e){
                	 Toast.makeText(mActivity, R.string.exception_data, Toast.LENGTH_SHORT).show();
                	 e.printStackTrace();
                 }
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
              Toast.makeText(mActivity, R.string.error_data, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 删除微博
	 * @param position
	 * @param weibo
	 */

	protected void deleteBlog(final int position, final WeiboEntity weibo) {
		// Posts the entry id; the local row is removed only when the JSON field "result" equals
		// the string "true".
		String url = "https://classroom.example/reverse/deleteMicroBlogInfo.action?";
		// 设置请求参数
		AbRequestParams params = new AbRequestParams();
		// 设置请求参数
		params.put("blogid", String.valueOf(weibo.getId()));
		String cookie = new DBSharedPreferences(mActivity).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
                 try{
                	 Log.d("RESULT", content);
                	 JSONObject jsonObject = new JSONObject(content);
                	 String  result = jsonObject.getString("result");
                     if("true".equals(result)){
                    	 // Removes by index, so it relies on the list order being unchanged since
                    	 // the delete icon was tapped.
                    	 list.remove(position);
                    	 myListViewAdapter.notifyDataSetChanged();
                    	 Toast.makeText(mActivity, "删除成功。", Toast.LENGTH_SHORT).show();
                     }
                 }catch(Exception e){
                	 Toast.makeText(mActivity, R.string.exception_data, Toast.LENGTH_SHORT).show();
                	 e.printStackTrace();
                 }
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
              Toast.makeText(mActivity, R.string.error_data, Toast.LENGTH_SHORT).show();
			}
		});
	}

	

	/**
	 * 获取微博列表
	 */
	private void get() {
		System.out.println("下拉刷新-----");
		// page and pageSize in the request carry the paging state set by the caller before this
		// call.
		String url = "https://classroom.example/reverse/selFriendBlogInfo.action?";
		// 设置请求参数
		AbRequestParams params = new AbRequestParams();
		// 设置请求参数
		params.put("hottype", "1");
		params.put("page", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("seachtype", String.valueOf(1));
		params.put("blogtype", String.valueOf(1));
		String cookie = new DBSharedPreferences(mActivity).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
			Log.d(TAG, "Set-Cookie no");
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Log.d(TAG, content + "yes or no");
					// Every field is read with a strict getter, so a missing key throws, lands in
					// the catch below and leaves the list unchanged.
					pojo = new WeiboListPojo();
					JSONObject json = new JSONObject(content);
					pojo.total = json.getInt("total");
					pojo.page  = json.getInt("page");
					pojo.pageSize = json.getInt("pageSize");
					ArrayList<WeiboEntity>  weibolist = new ArrayList<WeiboEntity>();
					JSONArray jsonArray = json.getJSONArray("rows");
					
					for(int  i=0;i<jsonArray.length();i++){
						JSONObject object = (JSONObject) jsonArray.get(i);
						WeiboEntity  w = new WeiboEntity();
						w.setBlogcontent(object.getString("blogcontent"));
						w.setBlogtype(object.getInt("blogtype"));
						w.setClienttype(object.getString("clienttype"));
						w.setCreatetime(object.getString("createtime"));
						w.setUpdatetime(object.getString("updatetime"));
						w.setIstop(object.getInt("istop"));
						int wid = object.getInt("id");
						w.setId(wid);
						w.setRole(object.getInt("role"));
						w.setIsRead(object.getInt("isread"));
						w.setIszan(object.getInt("iszan"));
						
						w.setMinImageURL(object.getString("minImageURL"));
						w.setMreply(object.getInt("mreply"));
						w.setNickname(object.getString("truenickname"));
						w.setZancount(object.getInt("zancount"));
						w.setUserid(object.getInt("userid"));
						
						List<PicpathList> picpathLists = new ArrayList<PicpathList>();
						JSONArray paths = object.getJSONArray("picpathList");
						for(int  k=0;k<paths.length();k++){
							PicpathList  picpathList = new PicpathList();
							// Each picture entry gets the post's id, not an id of its own.
							picpathList.setId(wid);
							picpathList.setPicpath(paths.getString(k));
							picpathLists.add(picpathList);
						}
						w.setPicpathLists(picpathLists);
						weibolist.add(w);
					}
					pojo.rows = weibolist;
					// total is only refreshed by the first page, so later pages reuse the count
					// read when paging started.
					if (currentPage == 1) {
						total = pojo.total;
					}
					if (pojo != null) {
						// Load-more appends the page's rows; a refresh empties the list first so
						// it holds only page 1.
						if (isLoadmore) {
							for (WeiboEntity entity : pojo.rows) {
								list.add(entity);
							}
						} else {
							list.clear();
							for (WeiboEntity entity : pojo.rows) {
								list.add(entity);
							}
						}
						myListViewAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}
			
			@Override
			public void onFinish() {
				// Hides every progress indicator, then shows the reload panel when the list ended
				// up empty, whose reload text calls loadData.
				stopFresh();
				if(list != null && list.size() == 0){
					netErrorItem.setVisibility(View.VISIBLE);
				}
				else{
					netErrorItem.setVisibility(View.GONE);
				}
			}
		});
	}

	
	/**
	 * 回复数目
	 */
	private void getReplyCount(){
		// Sends only the cookie; blogType 1 means new comments exist and the count is written into
		// the banner button.
		String url = "https://classroom.example/reverse/getNoticeCount.action?";
		// 设置请求参数
		AbRequestParams params = new AbRequestParams();
		String cookie = new DBSharedPreferences(mActivity).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					int blogType   = json.getInt("blogType");
					replyCount 	   = json.getInt("blogCount");
					
					if(blogType == 1 ){  //刷新数据
						btn_reply_count.setText("您有" + replyCount + "条新评论");
					}
					else{
						replyCount = 0 ;
					}
					//根据条数是否显示
					refreshReplyCount();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	
	/**
	 *  是否显示回复的总条目
	 */
	public void refreshReplyCount(){
		// Hidden when there is nothing to show or when the stored role is STUDENT or FAMILY, even
		// if a count arrived.
		if(replyCount == 0 || FLApplication.dbsp.getInteger("role") == Constant.STUDENT  || FLApplication.dbsp.getInteger("role") == Constant.FAMILY  ){
			rl_reply_count.setVisibility(View.GONE);
		}
		else{
			rl_reply_count.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Stops the central, header and footer progress indicators and clears the activity's static
	 * isFresh flag.
	 */
	public void  stopFresh(){
		ll_pb.setVisibility(View.GONE);
		mAbPullListView.stopRefresh();
		mAbPullListView.stopLoadMore();
		MessageActivity.isFresh = false;
	}

	/**
	 * Wraps the delete view in a full-screen Popup anchored to the bottom of ll_main; the dialog
	 * that is shown is the one created after the touch listener is attached.
	 */
	@SuppressLint("NewApi") private void showBottomPop() {
		Popup popup = new Popup();
		popup.setxPos(0);
		popup.setyPos(0);
		popup.setvWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setvHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setClickable(true);
		popup.setCustomView(mAvatarView);

		popupDialog = PopupUtils.createPopupDialog(mActivity, popup);
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Taps above the panel's top edge close the popup: with the panel top at 800, a
				// release at y 300 dismisses and one at y 900 does not; every touch is consumed.
				int height = view.findViewById(R.id.pp_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PopupUtils.dismissPopupDialog();
					}
				}
				return true;
			}
		};
		popup.setTouchListener(listener);
		popupDialog = PopupUtils.createPopupDialog(mActivity, popup);
		popupDialog.showAtLocation(
				mActivity.findViewById(R.id.ll_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(), popup.getyPos());
		View m_popBackground = popupDialog.getContentView();
		// Newer platforms dim the empty area with setAlpha(0.5); older ones fall back to a
		// transparent background drawable.
		if (Build.VERSION.SDK_INT > 14) {
			m_popBackground.findViewById(R.id.empty_ll).setAlpha(0.5f);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_transparent);
			m_popBackground.findViewById(R.id.empty_ll).setBackgroundDrawable(
					drawable);
		}
	}
	
	/**
	 * Confirm deletes Constant.currentCommentWeibo at the stored position and then closes the
	 * popup; cancel only closes it.
	 */
	private void initDialogdelete(LayoutInflater inflater) {
		mAvatarView = inflater.inflate(R.layout.delete_item, null);
		Button bt_cancel = (Button) mAvatarView.findViewById(R.id.choose_cancle);
		Button bt_makeTrue = (Button) mAvatarView.findViewById(R.id.choose_ture);
		bt_makeTrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteBlog(position, Constant.currentCommentWeibo);
				PopupUtils.dismissPopupDialog();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PopupUtils.dismissPopupDialog();
			}
		});
	}
	/**
	 * Handed to the adapter so row actions (like, comment, delete) route back into this fragment.
	 */
	private MessageWeiboAdapter.OnMessageWeiboClickListener onMessageWeiboClickListener = new MessageWeiboAdapter.OnMessageWeiboClickListener() {

		@Override
		public void onStarClick(TextView tvStar, WeiboEntity weibo) {
			star(tvStar, weibo);
		}

		@Override
		public void onCommentClick(int position, WeiboEntity weibo) {
			// The chosen entry is passed to the comment screen through the static Constant field,
			// not through the intent.
			Constant.currentCommentWeibo = weibo;
			Intent intent = new Intent(mActivity, MessageWeiboCommentActivity.class);
			startActivityForResult(intent, 124);
		}

		@Override
		public void onDeleteClick(int position, WeiboEntity weibo) {
			// Qualified because the parameter shadows the field that the confirm button later
			// reads.
			MessageWeiboFragment.this.position =  position;
			Constant.currentCommentWeibo = weibo;
			showBottomPop();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any open popup so it does not outlive the fragment.
		PopupUtils.dismissPopupDialog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repley_count:
			Intent intent = new Intent(getActivity(), MessageReplyDetailActivity.class);
			// CLEAR_TOP is set on the intent, and the banner is hidden as soon as it is tapped,
			// before any new count arrives.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			rl_reply_count.setVisibility(View.GONE);
			break;
		case R.id.btnReLoadClass:
			// Updates the offline banner, then reloads page 1 in replace mode.
			checkNetWork();
			loadData();
			break;
		default:
			break;
		}
	}

}
