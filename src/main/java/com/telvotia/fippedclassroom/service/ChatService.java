/*
 * Signs the user into the chat server from the IntentService worker thread: each handled intent
 * calls LoginEmob, which logs in with the stored numeric user id and a fixed password. On success
 * the credentials are recorded in FLApplication; on failure a FAIL message goes to handler, which
 * only logs it. A separate path, login(), posts the stored credentials to the web server, copies
 * the response cookies into Constant.myCookies and saves them through saveCookie as one header
 * string. onCreate must run before either path, since db and client are created there and both
 * paths read them.
 */
package com.telvotia.fippedclassroom.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.User;
import com.telvotia.fippedclassroom.model.UserPojo;
import com.telvotia.fippedclassroom.utils.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChatService extends IntentService {
    private final static String TAG = ChatService.class.getSimpleName();
    private static boolean flag = true;

    private DBSharedPreferences db;
    private AbHttpUtil client;
    private Context mContext;
    private UserPojo pojo;
    private List<User> contactList;
    private Timer t;

    protected static final int FAIL = 0x138;
    private static final String EASEMOB_PWD = "<EASEMOB_PASSWORD>";

    public ChatService() {
        super("ChatService");
    }

    /**
     * IntentService.onHandleIntent(Intent)函数，不需要重写onStartCommand(Intent, int, int)函数
     */
    protected void onHandleIntent(Intent intent) {
        // LoginEmob only starts the login; its outcome arrives later through the EMCallBack, not
        // as a return value here.
        Log.d(TAG, "onHandleIntent");
        // 登录环信
        LoginEmob();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        client = AbHttpUtil.getInstance(mContext);
        // db backs both the credential reads and the cookie write, so it must exist before any
        // handler runs; the service lifecycle calls onCreate before onHandleIntent.
        db = new DBSharedPreferences(getApplicationContext());
    }

    /**
     * 登录服务器并保存cookie
     */
    public void login() {
        String url = "https://api.classroom.example/login.action?";
        AbRequestParams params = new AbRequestParams();
        params.put("userName", db.getString("userName"));
        params.put("password", db.getString("password"));
        params.put("inJson", "true");

        // A dedicated client is passed to the post so that its CookieStore can be read once the
        // response arrives; only the cookies are used, and the response body is ignored.
        final DefaultHttpClient httpClient = new DefaultHttpClient();

        // Looper.prepare gives the calling thread the message queue the response listener needs,
        // so login must run on a thread that has no looper yet; on a thread that already has one,
        // such as the main thread, or on a second call from the same thread, prepare throws.
        Looper.prepare();

        client.post(url, params, httpClient,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // 获取cookie
                        CookieStore cookies = httpClient.getCookieStore();
                        if (cookies != null
                                && cookies.getCookies() != null
                                && cookies.getCookies().size() > 0) {
                            // The old map is cleared only when the response carries at least one
                            // cookie, so a response without cookies keeps the previous ones.
                            Constant.myCookies.clear();
                            // 遍历cookie 并装进对象 key/value
                            for (Cookie c : cookies.getCookies()) {
                                Constant.myCookies.put(c.getName(), c.getValue());
                                Log.d(TAG, "心跳 name/key server:"
                                        + c.getName() + "  Value:"
                                        + c.getValue() + "  ports:"
                                        + c.getPorts());
                            }

                        }

                        // This runs even when no cookies arrived, and then it saves the previous
                        // contents of Constant.myCookies again.
                        saveCookie(db);

                    }
                });

        // Blocks the calling thread, dispatching messages, until that looper is quit.
        Looper.loop();
    }

    /**
     * 登录环信
     */
    public void LoginEmob() {
        // 自动登陆环信本地聊天服务器
        EMChatManager.getInstance().login(db.getInteger("id") + "",
                EASEMOB_PWD, new EMCallBack() {
                    public void onSuccess() {
                        // 登陆成功
                        Log.d(TAG, "环信登陆成功");
                        // The stored integer id is used as text, e.g. id 42 becomes "42", which is
                        // the same name that was passed to login above.
                        FLApplication.getInstance().setUserName(
                                db.getInteger("id") + "");
                        FLApplication.getInstance().setPassword(EASEMOB_PWD);
                    }

                    public void onProgress(int progress, String status) {
                    }

                    public void onError(int code, String message) {
                        Log.d(TAG, message + "环信登不上 code：" + code);

                        // Message.obtain takes a pooled message; the FAIL code is what lets
                        // handleMessage recognise this case.
                        Message msg = Message.obtain();
                        msg.what = FAIL;
                        msg.obj = "网络无连接";
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * The handler is created while the service is constructed, so it is bound to the main thread's
     * looper, and the failure messages are handled there rather than on the callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == FAIL) {
                String message = msg.obj.toString();
                Log.d(TAG, message);
            }
        }
    };

    /**
     * 缓存cookie
     */
    public void saveCookie(DBSharedPreferences dbsp) {
        Map<String, String> myCookies = Constant.myCookies;
        StringBuffer sb = new StringBuffer();

        // With an empty map nothing is written, so the cookie string stored earlier remains.
        if (myCookies.size() > 0) {

            Set<String> keySet = myCookies.keySet();
            for (String key : keySet) {
                // Each entry is written as name=value; in key-iteration order, e.g. JSESSIONID=abc
                // and lang=zh give "JSESSIONID=abc;lang=zh;", the string later read from the
                // "cookie" key and sent as a Cookie header.
                sb.append(key + "=" + myCookies.get(key) + ";");
            }
            dbsp.putString("cookie", sb.toString());
            Log.d(TAG, "Cookie保存到本地成功 心跳：" + sb.toString());

        }
    }
}
