/*
 * Shows a paged, pull-to-refresh list of notices fetched over HTTP and lets the author of a notice
 * delete it. onCreateView builds the views and an adapter over the notice list taken from
 * FLMsgManager. onActivityCreated attaches the click, long-press and pull listeners and starts the
 * first load. Every request goes through get(), whose success handler either replaces the list
 * (page 1) or appends to it (load more), depending on isLoadmore and currentPage. The selected
 * notice is passed between the list, the delete popup and the delete callback through the static
 * Constant.currentShowNotice.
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
import android.widget.AdapterView;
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
import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.activity.MessageActivity;
import com.telvotia.fippedclassroom.activity.MessageNoticeContentActivity;
import com.telvotia.fippedclassroom.adapter.MessageNoticeAdapter;
import com.telvotia.fippedclassroom.dao.NotifyDBDao;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.fippedclassroom.model.NoticeEntity;
import com.telvotia.fippedclassroom.model.NoticePojoMain;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.fippedclassroom.utils.PopupUtils;
import com.telvotia.fippedclassroom.view.Popup;
import com.telvotia.fippedclassroom.view.PopupDialog;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageNoticeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MessageNoticeFragment";
    private Activity mActivity = null;
    private List<NoticeEntity> list = null;
    private AbPullListView mAbPullListView = null;
    private MessageNoticeAdapter myListViewAdapter = null;
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Chooses how get()'s success handler merges rows: true appends them to the list, false clears
     * the list first. It is set just before each request.
     */
    private boolean isLoadmore = false;
    /**
     * Server-reported notice count, taken only from page 1 responses; load more compares it with
     * currentPage * pageSize to decide whether another page exists.
     */
    private int total = 0;
    private int pageSize = 10;
    /**
     * One-based page number sent as the "page" parameter.
     */
    private int currentPage = 1;
    private View errorItem = null;
    private View mDeleteDialogView = null;
    /**
     * Last parsed response, kept so onFinish can check its total after the success handler has
     * run.
     */
    private NoticePojoMain pojo;
    private LinearLayout ll_pb;
    private ProgressBar pb;
    private TextView tv_alert;
    private ImageLoader imageLoader;
    private PopupDialog popupDialog;
    private LinearLayout netErrorItem;
    private TextView netErrorTextReload;
    private boolean netWorkConnected;
    private DBSharedPreferences dbsp;
    private NotifyDBDao mNotifyDBDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        View rootView = inflater.inflate(R.layout.pull_list, null);
        errorItem = (RelativeLayout) rootView.findViewById(R.id.rl_error_item);
        mAbPullListView = (AbPullListView) rootView.findViewById(R.id.mListView);
        mAbPullListView.setClickable(true);
        // The adapter is built over this same list, and get() and deleteMsg change it in place
        // rather than replacing it, so notifyDataSetChanged is enough to show changes.
        list = FLMsgManager.getInstance(mActivity).getmNotifyList();
        ll_pb = (LinearLayout) rootView.findViewById(R.id.ll_pb);
        tv_alert = (TextView) rootView.findViewById(R.id.tv_alert);
        pb = (ProgressBar) rootView.findViewById(R.id.pb);

        // Application-wide preferences; the delete button reads the logged-in user's id from them.
        dbsp = FLApplication.dbsp;

        myListViewAdapter = new MessageNoticeAdapter(mActivity, list, R.layout.message_notice_list_items);
        mNotifyDBDao = new NotifyDBDao(mActivity);
        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        // The delete popup view is inflated once here and reused by every showBottomPop call.
        initDialogdelete(inflater);
        Log.d(TAG, "onCreateView");
        // Separate from errorItem: errorItem follows connectivity, while netErrorItem is shown
        // when a request finishes with an empty list.
        netErrorItem = (LinearLayout) rootView.findViewById(R.id.netError);
        netErrorTextReload = (TextView) netErrorItem.findViewById(R.id.btnReLoadClass);
        return rootView;
    }

    /*
     * 初始化长按删除对话框
     */
    private void initDialogdelete(LayoutInflater inflater) {
        mDeleteDialogView = inflater.inflate(R.layout.delete_item, null);
        Button bt_cancel = (Button) mDeleteDialogView.findViewById(R.id.choose_cancle);
        Button bt_makeTrue = (Button) mDeleteDialogView.findViewById(R.id.choose_ture);
        bt_makeTrue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the author may delete: the stored user id must equal the userid of the
                // notice chosen by long press. Otherwise a toast is shown, and the popup is
                // dismissed in both cases.
                int userid = dbsp.getInteger("id");

                int authorId = Constant.currentShowNotice.getUserid();

                if (userid == authorId) {
                    deleteMsg(Constant.currentShowNotice.getId());
                } else {
                    Toast.makeText(mActivity, "抱歉，您没有这个权限。", Toast.LENGTH_LONG).show();
                }
                PopupUtils.dismissPopupDialog();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupUtils.dismissPopupDialog();
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置进度条的样式
        mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullListView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        // Both gestures are handled by the listener set in addListViewRRlistener.
        mAbPullListView.setPullRefreshEnable(true);
        mAbPullListView.setPullLoadEnable(true);
        mAbPullListView.setAdapter(myListViewAdapter);
        mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are offset by one because the pull list's header view occupies
                // position 0. For example, tapping the first notice gives position 1 and list
                // index 0.
                NoticeEntity entity = list.get(position - 1);
                entity.setIsRead(true);
                myListViewAdapter.notifyDataSetChanged();

                // Sent after the read flag changes, so receivers registered for the chat library's
                // new-message action are notified.
                mActivity.sendBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()));
                // The chosen notice is handed to the content screen through the static
                // Constant.currentShowNotice, not as an Intent extra.
                Constant.currentShowNotice = list.get(position - 1);
                Intent intent = new Intent(getActivity(), MessageNoticeContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        mAbPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The delete button and deleteMsg's success handler both act on this selection.
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                Constant.currentShowNotice = list.get(position - 1);

                showBottomPop();
                return true;
            }
        });
        imageLoader = ImageLoader.getInstance();
        netErrorTextReload.setOnClickListener(this);
        addListViewRRlistener();
        Log.d(TAG, "onActivityCreated");

        // First load: page 1 in replace mode.
        initData();
    }

    @SuppressLint("NewApi")
    private void showBottomPop() {

        // The popup covers the whole screen at offset 0,0 and is later anchored at the bottom
        // centre.
        Popup popup = new Popup();
        popup.setxPos(0);
        popup.setyPos(0);
        popup.setvWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setvHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setClickable(true);
        popup.setCustomView(mDeleteDialogView);
        popupDialog = PopupUtils.createPopupDialog(mActivity, popup);

        // 点击弹窗内容区域以上的空白处时关闭弹窗
        View.OnTouchListener otl = new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A release above the top of pp_layout, in the dimmed area, closes the popup. For
                // example, with pp_layout's top at 900, releasing at y 400 dismisses it and
                // releasing at y 1000 does not. Every touch is consumed.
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
        popup.setTouchListener(otl);

        // This dialog is built after the touch listener is attached, and it is the instance that
        // is shown.
        popupDialog = PopupUtils.createPopupDialog(mActivity, popup);
        // Anchored to the activity's ll_main view, not to this fragment's root.
        popupDialog.showAtLocation(mActivity.findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(), popup.getyPos());
        View v = popupDialog.getContentView();
        // Above API 14 the empty area is dimmed with alpha 0.5; on older versions it gets a
        // transparent background drawable instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            v.findViewById(R.id.empty_ll).setAlpha(0.5f);
        } else {
            Drawable d = getResources().getDrawable(R.drawable.bg_transparent);
            v.findViewById(R.id.empty_ll).setBackgroundDrawable(d);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the current list, then reloads page 1 if FLMsgManager reports a new notice.
        // Clearing the flag here means the same check in onResume, which runs after onStart, finds
        // it false unless it is set again in between.
        refresh();
        if (FLMsgManager.getInstance(mActivity).isNewNotify()) {
            loadData();
            FLMsgManager.getInstance(mActivity).setNewNotify(false);
        }
    }

    /**
     * 初始加载数据
     * void
     */
    private void initData() {
        loadData();
    }

    private void loadData() {
        // Shows the progress area and resets paging so the response replaces the list.
        ll_pb.setVisibility(View.VISIBLE);
        isLoadmore = false;
        currentPage = 1;
        get();
    }

    private void addListViewRRlistener() {
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                // When offline, the error bar is shown and the indicators stop. In both branches
                // page 1 is then requested in replace mode.
                if (!CommonUtils.isNetWorkConnected(mActivity)) {
                    errorItem.setVisibility(View.VISIBLE);
                    stopFresh();
                    Log.d(TAG, "onRefresh NO");
                } else {
                    errorItem.setVisibility(View.GONE);
                }
                isLoadmore = false;
                currentPage = 1;
                get();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore");
                if (!CommonUtils.isNetWorkConnected(mActivity)) {
                    errorItem.setVisibility(View.VISIBLE);
                    stopFresh();
                    Log.d(TAG, "onLoadMore NO");
                } else {
                    errorItem.setVisibility(View.GONE);
                    isLoadmore = true;
                    // More pages exist while the rows already requested are fewer than total. With
                    // total 25 and pageSize 10: 10 < 25 loads page 2, 20 < 25 loads page 3, and 30
                    // is not < 25, so loading stops.
                    if (currentPage * pageSize < total) {
                        currentPage++;
                        Log.d(TAG, "isLoadmore"+isLoadmore);
                        get();
                    } else {
                        mAbPullListView.stopLoadMore();
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        checkNetWork();
        if (FLMsgManager.getInstance(getActivity()).isNewNotify()) {
            loadData();
            Log.d(TAG, "isNewNotify()");
            mActivity.sendBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()));
            FLMsgManager.getInstance(getActivity()).setNewNotify(false);
        }
    }

    /**
     * Shows or hides the connectivity bar only; it does not start a request.
     */
    private void checkNetWork() {
        if (!CommonUtils.isNetWorkConnected(mActivity)) {
            errorItem.setVisibility(View.VISIBLE);
        } else {
            errorItem.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded because the adapter is null until onCreateView has run.
     */
    public void refresh() {
        if (myListViewAdapter != null) {
            myListViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Posts the message id with the stored session cookie. On success the selected notice is
     * removed locally. Any exception in the success handler, and any HTTP failure, leads to
     * CommonUtils.reLogin.
     */
    public void deleteMsg(int messageId) {
        String url = "https://api.example/reverse/deleteMessageInfo.action?";
        AbRequestParams params = new AbRequestParams();
        params.put("messageId", String.valueOf(messageId));
        // The Cookie header is added only when a cookie has been stored.
        String cookie = new DBSharedPreferences(mActivity).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        mAbHttpUtil.post(url, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            Toast.makeText(mActivity, "删除成功", Toast.LENGTH_LONG).show();
                            // Removes the entry chosen by long press. That entry was taken from
                            // this list, so the same object is found here.
                            list.remove(Constant.currentShowNotice);
                            myListViewAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.w(TAG, e.getMessage() + " session");
                            CommonUtils.reLogin(mActivity);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        Log.w(TAG, content + "-error" + statusCode + error.getMessage());
                        CommonUtils.reLogin(mActivity);
                    }

                });

    }

    /**
     * Requests page currentPage with pageSize rows. The listener merges the rows into the shared
     * list according to isLoadmore.
     */
    private void get() {
        //加载通知信息
        String url = "https://api.example/reverse/selClientMessageInfo.action?";
        AbRequestParams params = new AbRequestParams();
        Log.d(TAG, "currentPage:" + currentPage);
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));

        String cookie = new DBSharedPreferences(mActivity).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        mAbHttpUtil.post(url, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Stops the refresh and load-more indicators. The progress area is shown
                        // again when the server total is zero, so its "no notices" text stays
                        // visible. The empty-list panel is shown when no rows are held.
                        stopFresh();
                        if (pojo != null && pojo.total == 0) ll_pb.setVisibility(View.VISIBLE);
                        if (list != null && list.size() == 0) {
                            netErrorItem.setVisibility(View.VISIBLE);
                        } else {
                            netErrorItem.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, final String content) {
                        try {
                            pojo = JSON.parseObject(content, NoticePojoMain.class);
                            // Only page 1 updates total, so later pages keep the first count.
                            if (currentPage == 1) {
                                total = pojo.total;
                                Log.d(TAG, "total" + total);
                            }

                            if (pojo != null)
                                if (isLoadmore) {
                                    for (NoticeEntity notice : pojo.rows) {
                                        list.add(notice);
                                    }
                                } else {
                                    list.clear();
                                    for (NoticeEntity notice : pojo.rows) {
                                        list.add(notice);
                                    }
                                }

                            // With no notices, only the spinner is hidden and the no-notices text
                            // is set inside ll_pb, which stays visible; otherwise the whole
                            // progress area is hidden.
                            if (total == 0) {
                                pb.setVisibility(View.GONE);
                                tv_alert.setText("暂无通知");
                            } else {
                                ll_pb.setVisibility(View.GONE);
                            }

                            // Writes the merged list back to FLMsgManager so it holds the latest
                            // rows.
                            FLMsgManager.getInstance(mActivity).setmNotifyList(list);
                            myListViewAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // A parse or merge error is only printed, so the list keeps whatever
                            // rows it held at that point.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        Log.w(TAG, content + "-error" + statusCode + error.getMessage());
                        // Any HTTP failure while loading leads to CommonUtils.reLogin.
                        CommonUtils.reLogin(mActivity);
                    }

                });

    }

    @Override
    public void onPause() {
        super.onPause();


    }


    /**
     * Opens the notice database for writing, inserts one notice, and closes it again.
     */
    public void saveData(NoticeEntity notice) {
        mNotifyDBDao.startWritableDatabase(false);
        mNotifyDBDao.insert(notice);
        mNotifyDBDao.closeDatabase(false);
    }


    /**
     * Overwrites total with the cached row count, which changes the limit used by load more.
     */
    public void queryDataCount() {
        mNotifyDBDao.startReadableDatabase(false);
        total = mNotifyDBDao.queryCount(null, null);
        mNotifyDBDao.closeDatabase(false);
    }

    /**
     * Deletes cached notices only when at least one row exists; the database is closed in either
     * case.
     */
    public void deleteAllCacheData() {
        mNotifyDBDao.startWritableDatabase(false);
        int queryCount = mNotifyDBDao.queryCount(null, null);
        if (queryCount != 0) {
            mNotifyDBDao.deleteAll();
        }
        mNotifyDBDao.closeDatabase(false);
    }


    /**
     * Hides the progress area, stops both pull animations, and clears the static
     * MessageActivity.isFresh flag.
     */
    public void stopFresh() {

        ll_pb.setVisibility(View.GONE);
        mAbPullListView.stopRefresh();
        mAbPullListView.stopLoadMore();
        MessageActivity.isFresh = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open delete popup so it does not stay on screen after the fragment is
        // destroyed.
        PopupUtils.dismissPopupDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reload button rechecks connectivity, then reloads page 1 in replace mode.
            case R.id.btnReLoadClass:
                checkNetWork();
                loadData();
                break;
            default:
                break;
        }
    }
}
