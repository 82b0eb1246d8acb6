/*
 * Shows a paged feed of home posts in a pull-to-refresh list, with liking, commenting, deleting
 * and a banner for new replies. Page requests go to the server with the stored cookie, and their
 * JSON rows fill a list that is shared with the adapter and with FLMsgManager, so changing that
 * list and calling notifyDataSetChanged updates the screen. The refresh and load-more callbacks
 * set isLoadmore and currentPage before each request, and the response handler reads both to
 * decide whether to replace or append. Deleting is done in two steps: the adapter's delete
 * callback stores the row position and post, then the confirm button in the bottom popup sends the
 * request. Students and family members get a reply count on each resume, which controls whether
 * the reply banner is shown.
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
import com.telvotia.fippedclassroom.activity.MessageHomeWeiboCommentActivity;
import com.telvotia.fippedclassroom.activity.MessageReplyDetailActivity;
import com.telvotia.fippedclassroom.adapter.MessageWeiboHomeAdapter;
import com.telvotia.fippedclassroom.dao.PicpathListSDDao;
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
 * @ClassName MessageWeiboHomeFragment
 * @Description 首页fragment
 */
public class MessageWeiboHomeFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = MessageWeiboHomeFragment.class.getSimpleName();
    private Activity mActivity = null;
    /**
     * The same list instance comes from FLMsgManager and is handed to the adapter, so get() and
     * deleteBlog() change the rows in place rather than replacing the list.
     */
    private List<WeiboEntity> list = null;
    private MessageWeiboHomeAdapter myListViewAdapter = null;
    private AbPullListView mAbPullListView = null;
    private WeiboListPojo pojo = null;
    private AbHttpUtil httpUtil = null;
    /**
     * Chosen by the pull callbacks before get() runs; true makes the response append its rows,
     * false makes it clear the list first.
     */
    private boolean isLoadmore = false;
    /**
     * Total row count from the server, taken only from page-1 responses; onLoadMore compares
     * currentPage * pageSize against it to decide whether another page exists.
     */
    private int total = 0;
    private int pageSize = 25;
    private int currentPage = 1;
    private boolean iscache = false;
    private DBSharedPreferences sp;
    private ProgressBar pb;
    private LinearLayout ll_pb;
    private View errorItem = null;
    private View mAvatarView = null;
    private PopupDialog popupDialog;
    /**
     * Row index saved by onDeleteClick and read later by the popup's confirm button, which is why
     * it is a field rather than a parameter.
     */
    int position;
    private PicpathListSDDao picpathDao;
    private int isFirst;
    private LinearLayout netErrorItem;
    private boolean netWorkConnected;
    private TextView netErrorTextReload;
    private LinearLayout rl_reply_count;
    private Button btn_reply_count;
    
    /**
     * Number of new comments from the last reply-count request; zero hides the reply banner.
     */
    private int replyCount = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mActivity = getActivity();
        picpathDao = new PicpathListSDDao(mActivity);
        View view = inflater.inflate(R.layout.message_weibo_fragment, null);
        mAbPullListView = (AbPullListView) view.findViewById(R.id.mListView);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        ll_pb = (LinearLayout) view.findViewById(R.id.ll_pb);
        errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
        // Replaced with a new DBSharedPreferences in onActivityCreated.
        sp = FLApplication.dbsp;
        // The delete popup content is inflated once here and reused by every later showBottomPop
        // call.
        initDialogdelete(inflater);
        netErrorItem = (LinearLayout) view.findViewById(R.id.netError);
        netErrorTextReload = (TextView) netErrorItem.findViewById(R.id.btnReLoadClass);
        rl_reply_count = (LinearLayout)view.findViewById(R.id.rl_reply_count);
        btn_reply_count = (Button) view.findViewById(R.id.repley_count);
        // replyCount is still the field's current value at this point, 0 on first creation, so the
        // banner starts hidden until getReplyCount finds new comments.
        refreshReplyCount();
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullListView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // The list must exist before the adapter is built, and the adapter must be attached before
        // loadData, because the response handler fills this list and notifies this adapter.
        list = FLMsgManager.getInstance(mActivity).getmWeiboHomeList();
        myListViewAdapter = new MessageWeiboHomeAdapter(mActivity, list,onMessageWeiboClickListener);
        mAbPullListView.setAdapter(myListViewAdapter);
        httpUtil = AbHttpUtil.getInstance(mActivity);
        sp=new DBSharedPreferences(mActivity);
        netErrorTextReload.setOnClickListener(this);
        btn_reply_count.setOnClickListener(this);
        setListViewRLListener();
        loadData();
        Log.d(TAG, "onActivityCreated");
    }

    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Runs on every resume so the offline bar matches the network state after the user comes
        // back from another screen.
        checkNetWork();
        // Only students and family members request the reply count; refreshReplyCount also hides
        // the banner for teachers and leaders.
        if (FLApplication.dbsp.getInteger("role") == Constant.STUDENT||
                FLApplication.dbsp.getInteger("role") == Constant.FAMILY
                ) {
            getReplyCount();
        }
    }

    /**
     * 
     * @Title:  checkNetWork  
     * @Description:    检查网络  
     *
     */
    private void checkNetWork() {
        if (!CommonUtils.isNetWorkConnected(mActivity)) {
            errorItem.setVisibility(View.VISIBLE);
        } else {
            errorItem.setVisibility(View.GONE);
        }
    }

    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Each flag triggers its own reload and is then cleared, so a flag causes one reload only;
        // with both set, loadData runs twice.
        if (FLMsgManager.getInstance(mActivity).isNewHomeComment()) {
            loadData();
            FLMsgManager.getInstance(mActivity).setNewHomeComment(false);
        }
        if (FLMsgManager.getInstance(mActivity).isNewHomeWeibo()) {
            loadData();
            FLMsgManager.getInstance(mActivity).setNewHomeWeibo(false);
        }
    }

    /**
     * 
     * @Title:  loadData  
     * @Description:  显示进度条并加载首页微博
     *
     */
    private void loadData() {
        // The progress panel stays visible until stopFresh runs in the request's onFinish.
        ll_pb.setVisibility(View.VISIBLE);
        isLoadmore = false;
        currentPage = 1;
        get();
    }

    public void setListViewRLListener() {
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
            public void onRefresh() {
                if (!CommonUtils.isNetWorkConnected(mActivity)) {
                    errorItem.setVisibility(View.VISIBLE);
                    stopFresh();
                    Log.d(TAG, "onRefresh NO");
                } else {
                    errorItem.setVisibility(View.GONE);
                }
                // Page 1 is requested with append turned off, so the response clears the list
                // first. This runs whether or not the network check above passed.
                isLoadmore = false;
                currentPage = 1;
                get();
            }

            public void onLoadMore() {
                if (!CommonUtils.isNetWorkConnected(mActivity)) {
                    errorItem.setVisibility(View.VISIBLE);
                    stopFresh();
                    Log.d(TAG, "onLoadMore NO");
                } else {
                    errorItem.setVisibility(View.GONE);
                }
                isLoadmore = true;
                // Example with pageSize 25 and total 60: page 1 gives 25 < 60 so page 2 is
                // fetched; 50 < 60 so page 3 is fetched; 75 is not below 60 so loading stops.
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
     * 
     * @ClassName: OnMessageWeiboClickListener 
     * @Description:微博内 按钮点击回调
     */
    private MessageWeiboHomeAdapter.OnMessageWeiboClickListener onMessageWeiboClickListener = new MessageWeiboHomeAdapter.OnMessageWeiboClickListener() {

        @Override
        public void onStarClick(TextView tvStar, WeiboEntity weibo) {
            star(tvStar, weibo);
        }

        @Override
        public void onCommentClick(int position, WeiboEntity weibo) {
            // The comment screen reads the chosen post from this static field instead of from
            // intent extras.
            Constant.currentCommentHomeWeibo = weibo;
            Intent intent = new Intent(mActivity, MessageHomeWeiboCommentActivity.class);
            startActivityForResult(intent, 124);
        }

        @Override
        public void onDeleteClick(int position, WeiboEntity weibo) {
            // The post is stored here and in Constant.currentCommentHomeWeibo because the confirm
            // button in the popup reads both when it calls deleteBlog.
            MessageWeiboHomeFragment.this.position = position;
            Constant.currentCommentHomeWeibo = weibo;
            showBottomPop();
        }
    };

    /**
     * 
     * @Title:  star  
     * @Description: 点赞    
     * @param tvStar  点赞按钮
     * @param weibo   当前微博bean
     *
     */
    private void star(final TextView tvStar, final WeiboEntity weibo) {
        // Sends the like request and, on success, updates the row locally without reading the
        // response body.
        String url = "https://api.example/reverse/isBlogZan.action?";
        AbRequestParams params = new AbRequestParams();
        params.put("blogid", String.valueOf(weibo.getId()));
        String cookie = new DBSharedPreferences(mActivity).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        httpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Log.d("RESULT", content);
                    // Only a post that is not yet liked is marked and has its count raised by one,
                    // so a second success cannot count the same post twice.
                    if (!weibo.isIszan()) {
                        weibo.setIszan(1);
                        weibo.setZancount(weibo.getZancount() + 1);
                        myListViewAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    Toast.makeText(mActivity, R.string.exception_data, Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Toast.makeText(mActivity, R.string.error_data, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 
     * @Title:  deleteBlog  
     * @Description:  删除微博   
     * @param position  点击位置
     * @param weibo     当前微博bean
     *
     */
    protected void deleteBlog(final int position, final WeiboEntity weibo) {
        // The row is removed only when the response's "result" field is the string "true"; any
        // other value changes nothing and shows no message.
        String url = "https://api.example/reverse/deleteMicroBlogInfo.action?";
        AbRequestParams params = new AbRequestParams();
        params.put("blogid", String.valueOf(weibo.getId()));
        String cookie = new DBSharedPreferences(mActivity).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        httpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Log.d("RESULT", content);
                    JSONObject obj = new JSONObject(content);
                    String result = obj.getString("result");
                    if ("true".equals(result)) {
                        // Removes by the position captured when the request started; if the list
                        // was reloaded while the request was in flight, that index can point to a
                        // different row.
                        list.remove(position);
                        myListViewAdapter.notifyDataSetChanged();
                        Toast.makeText(mActivity, "删除成功。", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mActivity, R.string.exception_data, Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Toast.makeText(mActivity, R.string.error_data, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 
     * @Title:  get  
     * @Description:   加载首页微博 
     *
     */
    private void get() {
        System.out.println("下拉刷新-----");
        // Requests page currentPage of pageSize rows. The response is parsed in full before the
        // shared list is touched, so a parse error leaves the shown rows unchanged.
        String url = "https://api.example/reverse/selFriendBlogInfo.action?";
        AbRequestParams params = new AbRequestParams();
        params.put("hottype", "1");
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("seachtype", String.valueOf(1));
        params.put("blogtype", String.valueOf(2));//微博区分标识 区分班级/首页
        String cookie = new DBSharedPreferences(mActivity).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
            // Logged only when a cookie was found and attached as a header.
            Log.d(TAG, "Set-Cookie no");
        }
        httpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {

                try {
                    Log.d(TAG, content + "yes or no");
                    pojo = new WeiboListPojo();
                    JSONObject json = new JSONObject(content);
                    // getInt and getString throw when a key is missing, so one incomplete row
                    // sends the whole page to the catch block below.
                    pojo.total = json.getInt("total");
                    pojo.page = json.getInt("page");
                    pojo.pageSize = json.getInt("pageSize");

                    ArrayList<WeiboEntity> weibolist = new ArrayList<>();
                    JSONArray jsonArray = json.getJSONArray("rows");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        WeiboEntity w = new WeiboEntity();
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
                        // Each image path becomes a PicpathList carrying the id of its post, so
                        // images can be tied back to that post.
                        JSONArray paths = object.getJSONArray("picpathList");
                        for (int j = 0; j < paths.length(); j++) {
                            PicpathList picpathList = new PicpathList();
                            picpathList.setId(wid);
                            picpathList.setPicpath(paths.getString(j));
                            picpathLists.add(picpathList);
                        }
                        w.setPicpathLists(picpathLists);
                        weibolist.add(w);
                    }
                    pojo.rows = weibolist;

                    // Only page 1 sets total, so later pages are compared against the count
                    // reported when the list was last refreshed.
                    if (currentPage == 1) {
                        total = pojo.total;
                    }
                    if (pojo != null) {
                        if (isLoadmore) {//上拉加载更多
                            for (WeiboEntity entity : pojo.rows) {
                                list.add(entity);
                            }
                        } else {//下拉刷新
                            // A refresh clears the list before adding the new rows, so page 1
                            // replaces everything, including rows from earlier load-more requests.
                            list.clear();
                            for (WeiboEntity entity : pojo.rows) {
                                list.add(entity);
                            }
                        }
                        myListViewAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage() + "Exception session");
                    CommonUtils.reLogin(mActivity);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Log.d(TAG, error.getMessage() + "---statuscCode:" + statusCode + " content:"
                        + content);

                // A failed HTTP request is also handled by starting a new login.
                CommonUtils.reLogin(mActivity);
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the spinners and refresh states
                // are always cleared here.
                stopFresh();
                // The reload panel shows whenever the list is empty after a request, whether the
                // request failed or the server returned no rows.
                if (list != null && list.size() == 0) {
                    netErrorItem.setVisibility(View.VISIBLE);
                } else {
                    netErrorItem.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Called from the request's onFinish and from the offline branches of the pull callbacks;
     * stopping both header and footer covers either kind of pull.
     */
    public void stopFresh(){
        ll_pb.setVisibility(View.GONE);
        mAbPullListView.stopRefresh();
        mAbPullListView.stopLoadMore();
        // Clears a static flag on MessageActivity so that activity knows the feed request has
        // ended.
        MessageActivity.isFresh = false;
    }
    @SuppressLint("NewApi")
    private void showBottomPop() {
        // 底部弹出框的配置，包括位置，宽度，高度
        Popup popup = new Popup();
        // The popup fills the screen, and the touch listener below uses its top area as a
        // tap-outside-to-close zone.
        popup.setxPos(0);
        popup.setyPos(0);
        popup.setvWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setvHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setClickable(true);
        popup.setCustomView(mAvatarView);

        popupDialog = PopupUtils.createPopupDialog(mActivity, popup);
        View.OnTouchListener listener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger lifted above the top edge of pp_layout closes the popup. Returning true
                // consumes every touch, so nothing under the popup receives it.
                int height = v.findViewById(R.id.pp_layout).getTop();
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
        // The dialog is built again so that it includes the touch listener set just above; only
        // this second dialog is shown.
        popupDialog = PopupUtils.createPopupDialog(mActivity, popup);

        // The popup is anchored to ll_main in the host activity's layout, so that view must exist
        // in whatever activity holds this fragment.
        popupDialog.showAtLocation(mActivity.findViewById(R.id.ll_main), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, popup.getxPos(), popup.getyPos());
        View view = popupDialog.getContentView();
        // On API levels above 14 the empty area is dimmed with setAlpha; older levels get a
        // transparent background drawable instead.
        if (Build.VERSION.SDK_INT > 14) {
            view.findViewById(R.id.empty_ll).setAlpha(0.5f);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_transparent);
            view.findViewById(R.id.empty_ll).setBackgroundDrawable(drawable);
        }

    }
    /**
     * 
     * @Title:  initDialogdelete  
     * @Description:  初始化pop 及 按钮点击回调   
     * @param inflater LayoutInflater
     *
     */
    private void initDialogdelete(LayoutInflater inflater) {
        // Inflated without a parent, so the view is free to be attached later as the popup's
        // custom content.
        mAvatarView = inflater.inflate(R.layout.delete_item, null);
        Button bt_cancel = (Button) mAvatarView.findViewById(R.id.choose_cancle);
        Button bt_makeTrue = (Button) mAvatarView.findViewById(R.id.choose_ture);
        bt_makeTrue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the position and post saved by onDeleteClick, then closes the popup without
                // waiting for the server's reply.
                deleteBlog(position, Constant.currentCommentHomeWeibo);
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
    public void onDestroy() {
        super.onDestroy();
        // Closes any open popup so it does not outlive the fragment.
        PopupUtils.dismissPopupDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repley_count:
                Intent intent = new Intent(getActivity(),MessageReplyDetailActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing reply-detail screen instead of
                // adding another copy. The banner is hidden straight away because the new replies
                // are being opened.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                rl_reply_count.setVisibility(View.GONE);
                break;
            case R.id.btnReLoadClass:
                // The reload button rechecks the network and starts again from page 1 with the
                // full-screen progress panel.
                checkNetWork();
                loadData();
                break;
        }
    }
    
    
    public void refreshReplyCount() {
        // The banner is hidden when there are no new replies, or when the stored role is teacher
        // or leader, whatever the count.
        if(replyCount == 0||FLApplication.dbsp.getInteger("role") == Constant.TEACHER || FLApplication.dbsp.getInteger("role") == Constant.LEADER){
            rl_reply_count.setVisibility(View.GONE);
            return;
        }
        Log.d(TAG, replyCount+"");
        rl_reply_count.setVisibility(View.VISIBLE);
    }
    private void getReplyCount() {
        String url = "https://api.example/reverse/getNoticeCount.action?";
		AbRequestParams params = new AbRequestParams();
		String cookie = new DBSharedPreferences(mActivity).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// blogType stays 0 if parsing fails, so the finally block then resets replyCount
				// and hides the banner.
				int blogType = 0;
			    try {
                    JSONObject json = new JSONObject(content);
                    Log.d(TAG, "content:" + content);
                    blogType = json.getInt("blogType");
                    // replyCount can be set even if blogType turns out not to be 1; the finally
                    // block then resets it to 0.
                    replyCount = json.getInt("blogCount");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Only blogType 1 counts as new home-feed comments. For example, blogType 1
                    // with blogCount 3 sets the button text with the count 3 and shows the banner.
                    if(blogType == 1){
                      btn_reply_count.setText("您有" + replyCount + "条新评论");
                    }else{
                        replyCount = 0;
                    }
                    refreshReplyCount();
                }
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
    }

}
