/*
 * Shows a paged discussion list for one activity and lets the user reply to a comment from a
 * bottom input bar. Each start reloads page one through refreshComment, which posts the activity
 * id, page size, page number, stored user id and saved cookie. The response either replaces the
 * list or, when isLoadmore is set, is appended to it. Load-more moves to the next page only while
 * currentPage*pageSize is below the total read with page one. The adapter calls onAddSubDiscuss
 * with a comment id, which opens the bar and keeps that id for the send button; a successful reply
 * hides the bar and reloads page one.
 */
package com.telvotia.fippedclassroom.fri.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.adapter.ActCommentListAdapter;
import com.telvotia.fippedclassroom.fri.model.ActBaseEntity;
import com.telvotia.fippedclassroom.fri.model.ActCommentEntity;
import com.telvotia.fippedclassroom.fri.model.ActCommentEntityPojo;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.WindowsUtil;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

public class PlayDetailDiscussFragment extends StickyHeaderBaseFragment implements AbsListView.OnScrollListener,View.OnClickListener,ActCommentListAdapter.OnReplySubDiscussLisenter {
	
	/** * 日志输出标志 **/  
    private static final String TAG = PlayDetailDiscussFragment.class.getSimpleName();  
    private static final boolean D = false;  
    
	private AbPullListView mAbPullListView;
	private ActCommentListAdapter adapter;
	public Activity mActivity;
	/**
	 * Paging state shared by getCommentAct and the load-more listener: pages count from 1, and
	 * total is the server's comment count, taken only from the page-one response.
	 */
	public int pageSize = 10;
	public int total = 0;
	public int currentPage = 1;
	/**
	 * True appends the fetched page (set by load-more); false clears the list and refills it (set
	 * by refresh and refreshComment).
	 */
	public boolean isLoadmore = false;
	public AbHttpUtil mAbHttpUtil;//加载Http类
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
	 * seeing the same list.
	 */
	private List<ActCommentEntity> mActCommentEntities;
	private ActCommentEntityPojo pojo;
	private InputMethodManager imm;
	public RelativeLayout bottom_bar;
	private EditText mEditText;//回复框
	private Button mReplyBtn;
	private View view;
	private PopupWindow popupWindow;
	/**
	 * Id of the comment being answered, set when the reply bar opens and sent as repId.
	 */
	protected int replyId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_discuss_listview, null);
		mAbPullListView = (AbPullListView)view.findViewById(R.id.mListView);
		
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		bottom_bar = (RelativeLayout)view.findViewById(R.id.bottom_bar);
		initBottomBar(view);
		
		// Sizes the list to the height given by the base fragment when it is already known; later
		// heights arrive through initChildViewHeight. The cast requires the list's parent to be a
		// LinearLayout.
		if(getHeadHeight() != 0){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mAbPullListView.getLayoutParams();
			params.height = getHeadHeight();
			mAbPullListView.setLayoutParams(params);
		}
		// Any touch on the list hides the keyboard and the reply bar; returning false leaves the
		// touch to the list so it still scrolls.
		mAbPullListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(bottom_bar.getVisibility() == View.VISIBLE) {
					closeKeyBoard(mEditText);
					bottom_bar.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// The activity and HTTP helper are set here, before onActivityCreated builds the adapter
		// and onStart sends the first request.
		mActivity = getActivity();
        mAbHttpUtil = AbHttpUtil.getInstance(mActivity);
		return view;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActCommentEntities = new ArrayList<ActCommentEntity>();
        adapter = new ActCommentListAdapter(mActivity,mActCommentEntities);
        adapter.setmDiscussListener(this);
        mAbPullListView.setAdapter(adapter);
        // Pull-to-refresh is off, so only the load-more footer triggers list requests.
        mAbPullListView.setPullRefreshEnable(false);
        setListViewRLListener();
        
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads page one each time the fragment starts, so any later pages loaded before are
		// replaced.
		refreshComment();
	}
	/**
	 * Posts one page request. currentPage and isLoadmore must be set before the call, and the
	 * callback reads them when the response arrives, not when the request was sent.
	 */
	private void getCommentAct() {  
    	String url = "https://api.school.example/activity/activityDiscuss.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("activityId", String.valueOf(getActivityId()));  
		params.put("pageSize", String.valueOf(pageSize));
        params.put("page", String.valueOf(currentPage));
        // Concatenating with an empty string turns the stored integer id into request text.
        params.put("userId", ""+FLApplication.dbsp.getInteger("id"));
        String cookie = new DBSharedPreferences(mActivity).getString("cookie");
        if (cookie != null) {
        	params.putHeader("Cookie", cookie);
        }
        //获取数据
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                //获取数据开始
            }
            @Override
            public void onSuccess(int statusCode, String content) {
                try{
                	 //获取数据成功会调用这里
                	pojo = JSON.parseObject(content, ActCommentEntityPojo.class);
                	// Only the first page updates total, so later pages keep the count from page
                	// one.
                	if(currentPage ==1)  {
           			 total = pojo.total;
           			 Log.d(TAG, "total"+total);
           		}
    		        if(pojo!=null){
    		        	if(isLoadmore){
			                 for(ActCommentEntity comment : pojo.rows){
			                	 mActCommentEntities.add(comment);	        	
	    		        }
			             }
    		        	else {
    		        		mActCommentEntities.clear();
			        	    for(ActCommentEntity comment : pojo.rows){
			        	        mActCommentEntities.add(comment);
			                }
						}
    		        	}
    		        adapter.notifyDataSetChanged();
				}catch (Exception e) {
					e.printStackTrace();
				}
            }
            
            @Override
            public void onFailure(int statusCode, String content,Throwable error) {
                //获取数据失败会调用这里
            	Log.w(TAG, content+"-error"+statusCode+error.getMessage());  
            }
            @Override
            public void onFinish() {
            	// Runs after success or failure and ends both list indicators.
            	mAbPullListView.stopRefresh();
                mAbPullListView.stopLoadMore();
            }
        });
    }
    
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void initChildViewHeight(int height) {
		// Called by the sticky-header base; skipped if onCreateView has not yet found the list.
		if(mAbPullListView != null){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mAbPullListView.getLayoutParams();
			params.height = height;
			mAbPullListView.setLayoutParams(params);		
		}
	}
	
	//关闭软键盘
	public void closeKeyBoard(View mEditText) {
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
	@Override
	public boolean isListViewOnTop() {
		// True when the list has no rows or its first row sits exactly at the top. Because &&
		// binds tighter than ||, the null check guards the getTop call.
		return mAbPullListView.getChildAt(0) == null || mAbPullListView.getFirstVisiblePosition() == 0 && mAbPullListView.getChildAt(0).getTop() == 0;
	}
	@Override
	public void initHeadView(int headHeight) {
		
	}
    public interface OnInitActivityDetailLisenter{
		public ActBaseEntity initData();
	}
    
    public void setListViewRLListener() {
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
 
            @Override
            public void onRefresh() {
            	// Resets the paging state only; no request is sent from here.
            	CommonUtils.isNetWorkConnected(mActivity);
                isLoadmore = false;
                currentPage = 1;
            }
 
            @Override
            public void onLoadMore() {
            	CommonUtils.isNetWorkConnected(mActivity);
            	isLoadmore = true;
            	// Example with 23 comments and pageSize 10: page 1 loads, 1*10 < 23 fetches page
            	// 2, 2*10 < 23 fetches page 3, then 3*10 is not below 23, so loading stops.
            	if (currentPage*pageSize <total) {
            		currentPage +=1;
            		getCommentAct();
				}else {
				   // No request is sent in this case, so onFinish will not run; the footer must be
				   // stopped here.
				   mAbPullListView.stopLoadMore();
				}
            }
        });
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onAddSubDiscuss(int repId) {
		showSubDiscussBarView(repId);
	}
	
	private void initBottomBar(View v) {
		 mEditText = (EditText) v.findViewById(R.id.sub_content);
		 mReplyBtn = (Button) v.findViewById(R.id.sub_reply);
		 // Whitespace-only text shows a toast and is not sent; any other text is sent untrimmed
		 // with the current replyId.
		 mReplyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = mEditText.getText().toString();
				if(TextUtils.isEmpty(content.trim())) {
					Toast.makeText(mActivity,"评论不能为空", Toast.LENGTH_SHORT).show();
				}else {
					//发送回复请求
					replyComment(getActivityId(), content, replyId);
				}
			}
		});
	}
	
	// 回复评论
		protected void replyComment(int actId, String content, int replyId) {

			// Sends the activity id, the reply text and the id of the comment being answered.
			AbRequestParams params = new AbRequestParams();
			params.put("actId", String.valueOf(actId));
			params.put("content", content);
			params.put("repId", String.valueOf(replyId));
			String cookie = new DBSharedPreferences(mActivity).getString("cookie");
			// The User-Agent header is added only when a cookie was saved.
			if (cookie != null) {
				params.putHeader("Cookie", cookie);
				params.putHeader("User-Agent", "Telvotia Android Client");
			}
			String url = "https://api.school.example/activity/addSubdiscuss.do?";
			// 获取数据
			mAbHttpUtil.post(url, params,new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
					// 获取数据开始
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// Clears and closes the bar, then reloads page one so the new reply appears in
					// the list.
					WindowsUtil.showCenterToast(mActivity, "评论成功");
					closeKeyBoard(mEditText);
					mEditText.setText("");
					closeBottomBar();
					// 跟新评论内容
					refreshComment();

				}

				@Override
				public void onFailure(int statusCode, String content,Throwable error) {
					WindowsUtil.showCenterToast(mActivity, "发送失败，稍后再试");
				}

				@Override
				public void onFinish() {
					// Focus is dropped after either outcome; after a failure the typed text stays
					// for another attempt.
					mEditText.clearFocus();
				}
			});

		}

		private void showSubDiscussBarView(int repId) {
			// The id is stored before the bar shows, so the next send answers this comment.
			replyId = repId;
			if(bottom_bar.getVisibility()  == View.GONE) {
				bottom_bar.setVisibility(View.VISIBLE);
			}
			mEditText.requestFocus();
		}

		private void closeBottomBar() {
			if(bottom_bar.getVisibility() == View.VISIBLE) {
				bottom_bar.setVisibility(View.GONE);
			}
		}

		private void refreshComment() {
			// Resets to page one in replace mode before fetching; onStart and a successful reply
			// both take this path.
			currentPage = 1;
			isLoadmore = false;
			getCommentAct();
			
		}
}
