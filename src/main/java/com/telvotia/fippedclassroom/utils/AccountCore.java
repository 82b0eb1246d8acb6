/*
 * Keeps one shared account helper that checks a stored login flag and signs the user into the chat
 * server with the stored numeric id and a fixed password. checkServerConnected reports a lost
 * login through the listener it is given. LoginEmob records the credentials in FLApplication on
 * success and shows a toast on failure.
 */
package com.telvotia.fippedclassroom.utils;

import android.content.Context;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.telvotia.fippedclassroom.FLApplication;

/**
 * 账号管理
 */
public class AccountCore {

    private static AccountCore mAccountCore = null;
    private Context mContext;
    private static final boolean D = false;
    private static final String TAG = "AccountCore";
    /**
     * Only the getter and setter read or write this field; checkServerConnected uses its own
     * argument instead.
     */
    private OnLoginDisconnectedLisenter mDisconnectedLisenter;
    private static final String EASEMOB_PWD = "<EASEMOB_PASSWORD>";


    private AccountCore(Context mContext) {
        this.mContext = mContext;

    }

    public static AccountCore getInstance(Context mContext) {

        // The instance is created on the first call and keeps that call's Context; contexts passed
        // on later calls are ignored.
        if (mAccountCore == null) {

            mAccountCore = new AccountCore(mContext);
        }

        return mAccountCore;
    }

    /**
     * 检查账号登录状态
     *
     * @param mDisconnectedLisenter
     */
    public void checkServerConnected(
            OnLoginDisconnectedLisenter mDisconnectedLisenter) {

        boolean login = FLApplication.dbsp.getBoolean("login");
        // A false "login" flag calls the listener with a warning that the account was signed in
        // from somewhere else; a true flag does nothing.
        if (!login) {
            mDisconnectedLisenter.OnLoginDisconnected("发现您的账号异地登录！请注意帐号安全");
        }

    }


    /**
     * 登录环信
     */
    public void LoginEmob() {
        // 自动登陆环信本地聊天服务器
        EMChatManager.getInstance().login(FLApplication.dbsp.getInteger("id") + "",
                EASEMOB_PWD, new EMCallBack() {
                    public void onSuccess() {
                        // 登陆成功
                        android.util.Log.d(TAG, "环信登陆成功");
                        FLApplication.getInstance().setUserName(
                                FLApplication.dbsp.getInteger("id") + "");
                        FLApplication.getInstance().setPassword(EASEMOB_PWD);
                    }

                    public void onProgress(int progress, String status) {
                    }

                    public void onError(int code, String message) {
                        // The failure is shown to the user through the stored Context, whereas
                        // ChatService only logs the same failure.
                        Toast.makeText(mContext, "无法连接到服务器，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 注销回调接口
     *
     */
    public interface OnLoginDisconnectedLisenter {
        public void OnLoginDisconnected(String message);
    }

    public OnLoginDisconnectedLisenter getmDisconnectedLisenter() {
        return mDisconnectedLisenter;
    }

    public void setmDisconnectedLisenter(
            OnLoginDisconnectedLisenter mDisconnectedLisenter) {
        this.mDisconnectedLisenter = mDisconnectedLisenter;
    }

}
