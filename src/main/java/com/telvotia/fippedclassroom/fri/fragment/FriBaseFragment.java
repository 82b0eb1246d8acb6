/*
 * Base for paged pull-to-refresh list fragments. onCreateView inflates a shared pull-list layout
 * and wires up the progress row, the error row and the HTTP helper. onActivityCreated then runs
 * the subclass's initData before initCtrl, so the list and adapter exist before the first request.
 * Subclasses implement get, which fetches the page held in currentPage, and stopFresh, which ends
 * a refresh. The pull listener and loadData pick that page and set isLoadmore to choose between
 * appending and replacing results. total, which subclasses set from the first page's response,
 * limits load-more.
 */
package com.telvotia.fippedclassroom.fri.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;

abstract public class FriBaseFragment extends Fragment {
    protected static final boolean D = false;
    /**
     * Static, so all instances share one value, and it is overwritten with the subclass's simple
     * name each time any of them creates its view.
     */
    public static String TAG=null;
    public AbPullListView mAbPullListView;
    public boolean isLoadmore=false;
    public Activity mActivity=null;
    public AbHttpUtil httpUtil;
    public View errorItem=null;

    public LinearLayout ll_pb;

    public int pageSize = 10;
    public int total = 0;
    /**
     * Pages start at 1, and currentPage holds the page most recently requested.
     */
    public int currentPage = 1;
    
    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.initErrorNet(errorItem,mActivity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    TAG=getClass().getSimpleName();
	    Log.d(TAG, "onCreateView");
	    View view = inflater.inflate(R.layout.pull_list, null);
	    mActivity=getActivity();

	    mAbPullListView = (AbPullListView) view.findViewById(R.id.mListView);// 得到ListView对象
	    mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(
	    		R.drawable.progress_circular));
	    mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(
	    		R.drawable.progress_circular));

	    ll_pb=(LinearLayout) view.findViewById(R.id.ll_pb);
	    errorItem=(RelativeLayout) view.findViewById(R.id.rl_error_item);
	    
	    httpUtil=AbHttpUtil.getInstance(mActivity);

	    return view;
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "onActivityCreated");
		// initData must come first: subclasses create their list and adapter there, and initCtrl's
		// loadData issues the first request, whose callback uses them.
		initData();
		initCtrl();
	}
    
    public void initView(Activity mActivity,View view){
    	
    }
    
    public abstract void get();

    public abstract void initData();

    public void initCtrl() {
  		setListViewRLListener();
  	    loadData();
  	}

    /**
     * First load: shows the progress row and requests page one in replace mode.
     */
    public void loadData() {
        ll_pb.setVisibility(View.VISIBLE);
        isLoadmore = false;
        currentPage = 1;
        get();
    }
    
    public abstract void stopFresh();
  	
    public void setListViewRLListener() {
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
            	// With no network, the error row is shown and the refresh indicator is stopped,
            	// and the request below is issued anyway.
            	if(!CommonUtils.isNetWorkConnected(mActivity)){
            		errorItem.setVisibility(View.VISIBLE);
            		stopFresh();
            	}else{
            		errorItem.setVisibility(View.GONE);
            	}
            	
                isLoadmore = false;
                // 下拉刷新需要重新设置页码
                currentPage = 1;
                get();
            }

            @Override
            public void onLoadMore() {
            	if(!CommonUtils.isNetWorkConnected(mActivity)){
            		errorItem.setVisibility(View.VISIBLE);
            		stopFresh();
            	}else{
            		errorItem.setVisibility(View.GONE);
            	}
            	
                isLoadmore = true;
                // Another page is requested only while the rows already covered are fewer than
                // total. For example, with pageSize 10 and total 25 this loads pages 2 and 3; then
                // 3*10 = 30 is not below 25, so the footer simply stops.
                if (currentPage * pageSize < total) {
                    currentPage += 1;
                    get();
                }
                else {
                	mAbPullListView.stopLoadMore();
                }
            }
        });
    }

	public AbPullListView getmAbPullListView() {
		return mAbPullListView;
	}

	public AbHttpUtil getHttpUtil() {
		return httpUtil;
	}

	public boolean isLoadmore() {
		return isLoadmore;
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public int getCurrentPage() {
		return currentPage;
	}
    
}
