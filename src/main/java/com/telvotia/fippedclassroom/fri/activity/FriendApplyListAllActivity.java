/*
 * Lists the friend requests sent to the signed-in user in a pull-to-refresh list, loading them one
 * page at a time. onResume resets to page 1 and reloads, so the list is fetched fresh each time
 * the screen comes back to the front. get posts userId, pageSize and page. Its success callback
 * either replaces the shared list or appends to it, depending on isLoadmore, and then notifies the
 * adapter. The total from page 1 decides whether onLoadMore asks for another page. When the
 * adapter reports an agree tap, the request is handed to FriDetailAcceptActivity.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.adapter.FriendApplyListAdapter;
import com.telvotia.fippedclassroom.fri.model.ApplyFriendEntity;
import com.telvotia.fippedclassroom.fri.model.ApplyFriendUserEntityListPojo;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请列表
 */
public class FriendApplyListAllActivity extends AbActivity implements FriendApplyListAdapter.OnAgreeFrendListener {
    protected static final String TAG = FriendApplyListAllActivity.class.getSimpleName();
    private static final boolean D = false;
    private Context mContext;

    private AbPullListView mAbPullListView;

    /**
     * The same list instance is given to the adapter and changed in place, so notifyDataSetChanged
     * is enough to redraw it.
     */
    private List<ApplyFriendEntity> list;
    private FriendApplyListAdapter adapter;
    public ApplyFriendUserEntityListPojo pojo;
    /**
     * Number of rows asked for per request.
     */
    public int pageSize = 20;
    /**
     * Updated only when page 1 arrives. It stays 0 until then, so a load-more before the first
     * reply asks for nothing.
     */
    public int total = 0;
    /**
     * Page index sent as "page"; a refresh resets it to 1.
     */
    public int currentPage = 1;
    /**
     * true makes the next reply append rows; false makes it replace them.
     */
    public boolean isLoadmore = false;

    private AbHttpUtil mAbHttpUtil;

    private int activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAbContentView(R.layout.activity_fri_contact);

        mContext = this;
        initTitleBar();
        initView();
        // Needs mAbPullListView, so it must run after initView.
        setListViewRLListener();
        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        this.getIntent();

        list = new ArrayList<>();
        adapter = new FriendApplyListAdapter(mContext, list);
        // The adapter calls back onAgree on this activity.
        adapter.setListener(this);
        mAbPullListView.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here rather than in
        // onCreate.
        currentPage = 1;
        isLoadmore = false;
        get();
    }
    private void initView() {
        mAbPullListView = (AbPullListView) this.findViewById(R.id.mListView);
    }
    private void initTitleBar() {
        // 设置标题
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER,Gravity.CENTER);
        mAbTitleBar.setTitleText("申请列表");
    }
    private void get() {
        String url = "https://mlkt.example//friendship/friendApply.do?";
        AbRequestParams params = new AbRequestParams();
        params.put("userId", "" + FLApplication.dbsp.getInteger("id"));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("page", String.valueOf(currentPage));
        String cookie = new DBSharedPreferences(mContext).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }

        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    pojo = JSON.parseObject(content, ApplyFriendUserEntityListPojo.class);
                    // The total is taken only from page 1, so later pages cannot change the
                    // load-more limit.
                    if (currentPage == 1) {
                        total = pojo.total;
                        Log.d(TAG, "total" + total);
                    }

                    if (pojo != null) {
                        // A load-more appends to the rows already shown; a refresh clears the list
                        // first so rows are not duplicated.
                        if (isLoadmore == true) {
                            for (ApplyFriendEntity apply : pojo.rows) {
                                list.add(apply);
                            }
                        } else {
                            list.clear();
                            for (ApplyFriendEntity apply : pojo.rows) {
                                list.add(apply);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The empty-state toast is based on the adapter count after the update, so it
                    // appears only when nothing at all is shown.
                    if (adapter.getCount() == 0) {
                        showToast("暂无任何申请记录");
                    }
                } catch (Exception e) {
                    // A parse error leaves the list as it was and is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                Log.w(TAG, content + "-error" + statusCode + error.getMessage());
                showToast(R.string.error_data);
            }

            @Override
            public void onFinish() {
                // Both indicators are stopped because one listener serves both refresh and
                // load-more.
                mAbPullListView.stopRefresh();
                mAbPullListView.stopLoadMore();
            }
        });

    }

    public void setListViewRLListener() {
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                isLoadmore = false;
                currentPage = 1;
                get();
            }

            @Override
            public void onLoadMore() {
                isLoadmore = true;
                // Another page is asked for only while the rows loaded so far fall short of total;
                // with pageSize 20 and total 45, page 2 loads (20<45), page 3 loads (40<45), then
                // 60<45 fails and loading stops.
                if (currentPage * pageSize < total) {
                    currentPage += 1;
                    get();
                } else {
                    mAbPullListView.stopLoadMore();
                }

            }
        });
    }
//同意申请，打开对方资料
    @Override
    public void onAgree(ApplyFriendEntity mApplyFriendEntity) {

        Bundle pBundle = new Bundle();
        // The target activity reads the request from the key "ApplyFriendEntity".
        pBundle.putSerializable("ApplyFriendEntity", mApplyFriendEntity);
        openActivity(FriDetailAcceptActivity.class, pBundle);
    }
}
