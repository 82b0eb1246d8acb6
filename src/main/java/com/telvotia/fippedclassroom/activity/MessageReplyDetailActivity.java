/*
 * Shows a paged, pull-to-refresh list of replies fetched from the server, and opens the reply
 * screen for a tapped entry. onCreate sets up the title bar, views and adapter over one shared
 * list. Each onStart resets to page 1, clears the list and calls get(). get() posts the paging
 * values with the stored cookie, parses the JSON into ReplyListPojo, and either appends the rows
 * or replaces the list. Pull-down refresh, load-more and the reload link all drive get() through
 * the shared fields currentPage and isLoadmore, which are set before each call.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.adapter.MessageWeiboReplyListAdapter;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.ReplyEntity;
import com.telvotia.fippedclassroom.model.ReplyListPojo;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the adapter's reply-click listener, so a reply action on any row comes back here.
 */
public class MessageReplyDetailActivity  extends AbActivity implements MessageWeiboReplyListAdapter.OnMessageReplyClickListener{

    private static final String TAG = MessageReplyDetailActivity.class.getSimpleName();
    private static final boolean D = false;//模式
    
    private Context mContext;
    
    private AbHttpUtil  mAbHttpUtil = null;
    private AbPullListView mAbPullListView = null;
    
    /**
     * total is only updated when page 1 parses, so the load-more check always uses the count
     * returned with the latest first page.
     */
    private int total =0;//总条数(服务器返回)
    private int pageSize=20;//每页大小
    private int currentPage=1;//当前页(读取)
    
    private List<ReplyEntity> list;
    private MessageWeiboReplyListAdapter messageWeiboReplyListAdapter;
    private ReplyListPojo pojo = null;//从json接收到的实体
    
    /**
     * isLoadmore decides in onSuccess whether the fetched rows are appended or replace the whole
     * list.
     */
    private boolean isLoadmore=false;//是否是加载更多(true 点击加载更多)
	private LinearLayout netErrorItem;//无网络提示页
	private TextView netErrorTextReload;//重新加载
	
	private ProgressBar pb;
    /**
     * ImageLoader
     */
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAbContentView(R.layout.activity_replylist_main);
        mContext = this;
        list = new ArrayList<ReplyEntity>();
        // The list must exist before initCtrl, because the adapter is built over this same list
        // object and later changes reach the screen through notifyDataSetChanged.
        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        initTitleBar();
        initView();
        initCtrl();
    }
    
    /**
     * titlebar
     */
    private void initTitleBar() {
    	mAbTitleBar.setTitleText(R.string.relate_me);
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}
    
    /**
     *init view
     */
    private void initView() {
    	mAbPullListView = (AbPullListView)findViewById(R.id.mListView);
    	netErrorItem = (LinearLayout)findViewById(R.id.netError);
		netErrorTextReload = (TextView)netErrorItem.findViewById(R.id.btnReLoadClass);
		netErrorTextReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the error page and reloads from page 1 as a fresh load, so the
				// result replaces the list rather than being appended.
				netErrorItem.setVisibility(View.GONE);
				isLoadmore = false;
				currentPage = 1;
				get();
			}
		});
		pb = (ProgressBar) findViewById(R.id.pb);
    }
    
    
    /**
     * 初始化控件
     */
    public void initCtrl() {
    	//设置进度条的样式
    	mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    	
    	//设置进度条的样式
    	mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    	
        messageWeiboReplyListAdapter = new MessageWeiboReplyListAdapter(mContext,list);
    	mAbPullListView.setAdapter(messageWeiboReplyListAdapter);
    	// Registering this activity lets onReplyClick receive the entry of the tapped row.
    	messageWeiboReplyListAdapter.setMessageReplyClickListener(this);
    	
    	setListViewRLListener();
    	
    	
    }
    
    private void setListViewRLListener() {
    	//设置下拉刷新事件
    	mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
			
			
			//下拉刷新
			@Override
			public void onRefresh() {
				// A refresh resets to page 1 in replace mode, so the list is swapped for the first
				// page.
				isLoadmore=false;
				currentPage=1;
				get();
			}
			
			//加载更多
			@Override
			public void onLoadMore() {
				isLoadmore=true;
				// Fetches another page only while the pages already loaded cover less than total.
				// With pageSize 20 and total 45, page 2 gives 40 < 45, so page 3 is fetched. At
				// page 3, 60 >= 45, so the footer just stops.
				if(currentPage*pageSize<total){
					currentPage++;
					get();
				}else{
					//"数据全部加载完毕!"
					mAbPullListView.stopLoadMore();
				}
			}
		});
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again whenever the screen returns to view, such as after the reply screen
        // closes, so the list is emptied and reloaded from page 1. The adapter is notified at once
        // so the empty list shows while the request is running.
        currentPage = 1;
        list.clear();
        messageWeiboReplyListAdapter.notifyDataSetChanged();
        get();
    }
    
    public void get() {
        String url = "https://api.classroom.example/reverse/getFriendReplyInfo.action?";
        AbRequestParams params = new AbRequestParams();
        // Pages are counted from 1, matching the reset values used by onStart, refresh and retry.
        params.put("page",String.valueOf(currentPage));//第几页
        params.put("pageSize", String.valueOf(pageSize));//每页多少条
        params.put("viewcommenttype", String.valueOf(1));//查看与我相关的所有动态
        //添加头部验证
        String cookie = new DBSharedPreferences(mContext).getString("cookie");
        if(cookie!=null) {
        	params.putHeader("Cookie", cookie);
        }
        
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            
            @Override
            public void onSuccess(int statusCode, String content) {
            	try {
            		// The parsed result is kept in the pojo field, and the branches below only
            		// touch the list when parsing gave a non-null object.
            		pojo = JSON.parseObject(content,ReplyListPojo.class);
            		//初始化总记录数
            		if(currentPage==1 && pojo!=null){
            			// Only page 1 refreshes total; later pages leave it unchanged.
            			total = pojo.total;
            		}
            		if(pojo!=null) {
           			 if (isLoadmore) {
                            // Load-more: the new page's rows are added after those already shown.
                            for (ReplyEntity item:pojo.rows) {
                                list.add(item);
                            }
                        } else {
                            // A fresh load clears the list first, so refreshing never shows
                            // duplicates of earlier rows.
                            list.clear();
                            for (ReplyEntity item:pojo.rows) {
                                list.add(item);
                            }
                        }
           			 messageWeiboReplyListAdapter.notifyDataSetChanged();
            		}
            		
				} catch (Exception e) {
					// Any exception thrown while parsing or filling the list shows the
					// exception_data toast, and the rows already shown stay as they were.
					Toast.makeText(mContext, R.string.exception_data, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
                
            }

            
            @Override
            public void onStart() {
            	super.onStart();
            	
            }
            
            //失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) { 
				Toast.makeText(mContext, R.string.error_data, Toast.LENGTH_SHORT).show();
				//列表为空时显示无网络提示页
				if(list!=null&&list.size()==0) {
					// The full-screen error view appears only when nothing has been loaded yet; if
					// rows are already listed, they stay visible and only the toast appears.
					netErrorItem.setVisibility(View.VISIBLE);
				}else {
					netErrorItem.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish() {
				//停止
				mAbPullListView.stopLoadMore();
				// Both the header and the footer are stopped whatever started the request, and the
				// first-load progress bar is hidden for good.
				mAbPullListView.stopRefresh();
				pb.setVisibility(View.GONE);
			}
        });
    }

    
    //回复
	public void reply(ReplyEntity mReplyEntity) {
			Bundle pBundle = new Bundle();
			// The entry is packed under "ReplyEntity", the key MessageReplyCommentAndWeiboActivity
			// reads in onCreate.
			pBundle.putSerializable("ReplyEntity", mReplyEntity);		
			openActivity(MessageReplyCommentAndWeiboActivity.class, pBundle);
	}

	/**
	 * Forwards the tapped row's entity to reply, which opens the reply screen.
	 */
	@Override
	public void onReplyClick(ReplyEntity message, int pos) {
		//回复
		reply(message);
	}
}
