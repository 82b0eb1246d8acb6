/*
 * Shows the signed-in user's friends and lets them invite one friend to the activity given by the
 * "activityId" extra. get loads the whole list in a single request when the screen is created.
 * When the adapter calls invite, pubInvite posts the invitation. On a 200 code it saves the
 * friend's id and nickname and fetches that friend's chat conversation, then calls sendText.
 * sendText sends a private letter over HTTP and also sends a chat message on a background thread.
 * The toChatUsername, toChatUserNick and conversation fields must be set before sendText runs,
 * because sendText reads them.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.adapter.FriendContactAdapter;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.fippedclassroom.fri.model.FriendUserEntityListPojo;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的好友
 * 通过邀请方式打开
 */
public class FriendContactAllActivity extends AbActivity implements FriendContactAdapter.OnInviteFrendListener {
    protected static final String TAG = FriendContactAllActivity.class.getSimpleName();
    private static final boolean D = false;
    private Context mContext;

    private AbPullListView mAbPullListView;

    private List<FriendEntity> list;
    private FriendContactAdapter adapter;
    public FriendUserEntityListPojo pojo;

    private AbHttpUtil mAbHttpUtil;

    private int activityId;

    /**
     * These three fields hold the most recent invitee, set in pubInvite's success path and read by
     * sendText.
     */
    private String toChatUsername;
    private String toChatUserNick;
    private EMConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAbContentView(R.layout.activity_fri_contact);

        mContext = this;
        initTitleBar();
        initView();

        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        Intent intent = this.getIntent();
        // The edit flag is passed straight to the adapter and defaults to false.
        boolean edit = intent.getBooleanExtra("edit", false);
        // Defaults to 0 when the extra is missing; it is sent with every invitation.
        activityId=intent.getIntExtra("activityId",0);
        list = new ArrayList<FriendEntity>();
        adapter = new FriendContactAdapter(mContext, list, edit);
        adapter.setListener(this);
        mAbPullListView.setAdapter(adapter);

        get();
    }

    private void initView() {
        mAbPullListView = (AbPullListView) this.findViewById(R.id.mListView);

    }

    private void initTitleBar() {
        // 设置标题
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER,
                Gravity.CENTER);
        mAbTitleBar.setTitleText("我的好友");
    }

    private void get() {
        String url = "https://mlkt.example/activity/myFriends.do?";
        AbRequestParams params = new AbRequestParams();
        params.put("userId", "" + FLApplication.dbsp.getInteger("id"));
        String cookie = new DBSharedPreferences(mContext).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }

        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // The request has no paging. Rows are appended without clearing, and get is
                    // called only from onCreate.
                    pojo = JSON.parseObject(content, FriendUserEntityListPojo.class);

                    for (FriendEntity friend : pojo.rows) {
                        list.add(friend);
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // On a parse error the list stays as it was and the error is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                // A failed load is only logged, leaving the list empty without a toast.
                Log.w(TAG, content + "-error" + statusCode + error.getMessage());
            }

            @Override
            public void onFinish() {
            }
        });

    }


    public void pubInvite(final FriendEntity mFriendEntity) {
        String url = "https://mlkt.example/activity/inviteOneFriend.do?";
        AbRequestParams params = new AbRequestParams();
        // Unlike get, no userId is added here; only friendId, activityId, fromDevice and the
        // cookie header are sent.
        params.put("friendId", String.valueOf(mFriendEntity.getId()));
        params.put("activityId", String.valueOf(activityId));
        params.put("fromDevice", String.valueOf(1));

        String cookie = new DBSharedPreferences(mContext).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }

        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // The reply must carry code and message; if either is missing, getInt or
                    // getString throws, and the catch below swallows it.
                    int code = json.getInt("code");
                    String message = json.getString("message");
                    // Code 200 toasts the message and starts the chat greeting. Code 500 only
                    // toasts. Any other code does nothing visible.
                    if (code == 200){
                        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                        // The chat username is the friend's id as text, for example id 42 becomes
                        // "42".
                        toChatUsername = String.valueOf(mFriendEntity.getId());
                        toChatUserNick=mFriendEntity.getUserName();
                        // The conversation is fetched before sendText because sendText captures
                        // this field for its background task.
                        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
                        sendText("hi,我发起了一个新活动，邀请您来参加！");
                    }else if (code == 500){
                        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("请求中");
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                Log.w(TAG, content + "-error" + statusCode + error.getMessage());
                showToast("网络不给力，邀请失败");
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }
        });
    }

    @Override
    public void invite(FriendEntity mFriendEntity) {

        // Adapter callback; it only forwards to pubInvite.
        pubInvite(mFriendEntity);


    }
    public void sendTextMsg(String recipient,String mTextmsg) {
        String url = "https://mlkt.example/user/addPrivateLetter.action?";
        AbRequestParams params = new AbRequestParams();
        // hottype is always "1". The recipient is the nickname that sendText passes in, not the
        // id.
        params.put("hottype", "1");
        params.put("recipient", recipient);
        params.put("message", mTextmsg);
        System.out.println("---发送的消息内容："+mTextmsg);

        String cookie = new DBSharedPreferences(mContext).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
            // The User-Agent header is added only when a cookie exists, because it sits inside the
            // same branch.
            params.putHeader("User-Agent", "Telvotia Android Client");

        }

        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            // The reply is ignored; a failure is only logged.
            @Override
            public void onSuccess(int i, String s) {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                Log.d(TAG, throwable.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }
//发送环信消息
    private void sendText(final String  content){
        // The private letter is sent first, whatever the content length; the chat message follows
        // only for non-empty content.
        sendTextMsg(toChatUserNick,content);
        // Copying the fields into finals makes the background task use the values from this call,
        // even if a later invite overwrites the fields.
        final String receipt = toChatUsername;
        final EMConversation mConversation = conversation;

        if (content.length() > 0) {
            // sendMessage runs in doInBackground, off the main thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // create a message object
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

                    // add message body
                    TextMessageBody txtBody = new TextMessageBody(content);

                    // The message is addressed to the friend's id string saved in pubInvite.
                    message.addBody(txtBody);
                    // 设置接收人
                    message.setReceipt(receipt);
                    // 把messgage加到conversation中
                    mConversation.addMessage(message);
                    // 发送消息
                    try {
                        EMChatManager.getInstance().sendMessage(message);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // Adds nothing beyond the default behavior.
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }
            }.execute();


        }
    }
}
