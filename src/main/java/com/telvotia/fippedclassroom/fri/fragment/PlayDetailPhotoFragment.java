/*
 * Shows the picture wall of one activity as a grid of image URLs fetched from the server one page
 * at a time. onCreateView inflates the grid and captures the host activity and HTTP helper, and
 * onActivityCreated binds the adapter to the shared listPhotos list. Every onStart resets to page
 * 1 and posts a request through getPhotosAct, whose reply replaces or appends URLs depending on
 * isLoadmore. The load-more listener advances currentPage until the total reported by the first
 * page is reached, while initChildViewHeight and isListViewOnTop let the sticky-header parent size
 * the grid and check its scroll position.
 */
package com.telvotia.fippedclassroom.fri.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullGridView;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.adapter.ChildImageGridViewAdapter;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.model.ActBaseEntity;
import com.telvotia.fippedclassroom.fri.model.ActCommentEntity;
import com.telvotia.fippedclassroom.fri.model.ActCommentEntityPojo;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情照片墙
 */
public class PlayDetailPhotoFragment extends StickyHeaderBaseFragment implements View.OnClickListener {

	private static final boolean D = false;
	private static final String TAG = PlayDetailPhotoFragment.class.getSimpleName();

	/**
	 * Last parsed response; it is overwritten on every successful request.
	 */
	private ActCommentEntityPojo pojo;
	private List<ActCommentEntity> mActCommentEntities;
	private AbPullGridView mAbPullGridView;
	private int top;
    public AbHttpUtil mAbHttpUtil;
    public Activity mActivity;
    /**
     * Full image URLs shown by the grid. The adapter holds this same list, so it is changed in
     * place and never reassigned after onActivityCreated.
     */
    private List<String> listPhotos;
    
    private ChildImageGridViewAdapter adapter;



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// 加载布局文件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_join_gridview, null);
		mAbPullGridView = (AbPullGridView) view.findViewById(R.id.gv);
		
		// A head height of 0 means none has been set yet, so the layout's own height is kept;
		// otherwise the grid takes that height.
		if(getHeadHeight()!=0){
	    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAbPullGridView.getLayoutParams();
	    	params.height = getHeadHeight();
			mAbPullGridView.setLayoutParams(params);
		}

        // Both values are captured here and read later by onActivityCreated and getPhotosAct, so
        // those must run after onCreateView.
        mActivity = getActivity();
        mAbHttpUtil = AbHttpUtil.getInstance(mActivity);
        
		return view;
	}

	// 加载数据
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActCommentEntities = new ArrayList<ActCommentEntity>();
		listPhotos = new ArrayList<String>();
		
		// The adapter receives the listPhotos instance itself, so later add and clear calls
		// followed by notifyDataSetChanged update the grid.
		adapter = new ChildImageGridViewAdapter(mActivity, listPhotos);
		mAbPullGridView.setAdapter(adapter);
        
        // Only load-more paging is enabled; pull-down refresh is switched off.
        mAbPullGridView.setPullRefreshEnable(false);
        
        setListViewRLListener();

	}

	/**
	 * Paging state shared by onStart, the load-more listener and the reply callback: total comes
	 * from the first page, and isLoadmore chooses between appending and replacing.
	 */
	public int pageSize = 10;
	public int total = 0;
	public int currentPage = 1;
	public boolean isLoadmore = false;
    
	/**
	 * Posts one page request for the current activity id using currentPage and pageSize, then
	 * fills listPhotos from the reply. The call is asynchronous, so the paging fields are read
	 * again when the reply arrives.
	 */
	private void getPhotosAct(){
        String url = "https://service.example/activity/activityPicture.do?";
        AbRequestParams params = new AbRequestParams();
        params.put("activityId", String.valueOf(getActivityId()));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("page", String.valueOf(currentPage));
        params.put("userId", FLApplication.dbsp.getInteger("id") + "");
        // The stored session cookie is sent as a header only when one exists.
        String mcookie = new DBSharedPreferences(mActivity).getString("cookie");
		if (mcookie != null) {
			params.putHeader("Cookie", mcookie);
		}
        
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            	// Clears the load-more indicator once the request ends.
            	mAbPullGridView.stopLoadMore();
            	
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Log.w(TAG,content + "-error" + statusCode + error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                	
                	pojo = JSON.parseObject(content, ActCommentEntityPojo.class);
                	// Only the first page's total is kept, so later pages cannot move the paging
                	// limit.
                	if (currentPage == 1) {
    					total = pojo.total;
        				Log.d(TAG, "total" + total);
    				}
                	if (pojo != null) {
    					// A load-more reply appends to the existing URLs; any other reply clears
    					// them first and replaces the grid contents.
    					if (isLoadmore) {
    						for (ActCommentEntity comment : pojo.rows) {
    							String disImage = comment.getDisImage();
    							// Entries without an image are skipped, so a page of 10 rows can
    							// add fewer than 10 URLs. Each kept path is prefixed with the
    							// server host.
    							if(disImage!=null){
    								listPhotos.add("http://service.example/"+disImage);
    							}
    						}
    					} else {
    						mActCommentEntities.clear();
    						listPhotos.clear();
    						for (ActCommentEntity comment : pojo.rows) {
    							String disImage = comment.getDisImage();
    							if(disImage!=null){
    							
    							listPhotos.add("http://service.example/"+disImage);
    							}

    						}
    					}
    				}
                	adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    
	
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	    // Every start restarts paging at page 1 in replace mode, so coming back to the fragment
	    // reloads the first page instead of appending.
	    currentPage = 1;
	    isLoadmore = false;
        getPhotosAct();
	}

	@Override
	public void onClick(View v) {
	}
	
	/*
	   * 列表监听器
	   */
	public void setListViewRLListener() {



		// 设置监听器
		mAbPullGridView
				.setAbOnListViewListener(new AbOnListViewListener() {

					// 刷新监听
					@Override
					public void onRefresh() {
	        			CommonUtils.isNetWorkConnected(mActivity);
	        			// Only resets paging to the first page in replace mode; no request is sent
	        			// from here.
	        			isLoadmore = false;
	        			currentPage=1;
						
					}

					// 加载更多监听
					@Override
					public void onLoadMore() {
	        			CommonUtils.isNetWorkConnected(mActivity);
	        			isLoadmore = true;
	        			// Another page is fetched while fewer than total items have been
	        			// requested. With pageSize 10 and total 25, pages 2 and 3 load; then 3 *
	        			// 10 = 30 is not below 25, so the footer is simply stopped.
	        			if (currentPage * pageSize < total) {
	  						currentPage++;
	        				getPhotosAct();
	     				} else {
	     					mAbPullGridView.stopLoadMore();
	     				}

					}
				});
	}


	public interface OnInitActivityDetailLisenter {
		//初始化数据
		public ActBaseEntity initData();
	}

	@Override
	public void initChildViewHeight(int headHeight) {
		// Can be called before onCreateView has created the grid; in that case nothing is changed
		// here.
		if(mAbPullGridView!=null){
			Log.d(TAG, "initChildViewHeight !null:"+headHeight);
		   LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAbPullGridView.getLayoutParams();
		   params.height = headHeight;
		   mAbPullGridView.setLayoutParams(params);
		}

	}

	@Override
	public void initHeadView(int headHeight) {
		
	}

	@Override
	public boolean isListViewOnTop() {
		// Reports top when the first visible child starts exactly at the grid's top edge, or when
		// the grid has no children, as with an empty list.
		boolean top = false;
	       if (mAbPullGridView.getChildAt(0)!= null){
	    		Log.d(TAG, " mAbPullListView.getChildAt(0).getTop()："+mAbPullGridView.getChildAt(0).getTop());
	    		Log.d(TAG, "mAbPullListView.getTop()："+mAbPullGridView.getTop());
	    		Log.d(TAG, "mAbPullListView.getChildAt(0)："+mAbPullGridView.getChildAt(0));
	    	if(mAbPullGridView.getChildAt(0).getTop()==0){
	    		 top = true;	    
	    		}else {
					top = false;
				}
	       }else{
	    	   top = true;
	       }
	
		return top;
	}
	
}
