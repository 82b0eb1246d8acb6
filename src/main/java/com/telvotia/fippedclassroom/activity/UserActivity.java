/*
 * Drives the user-centre tab: the avatar, an experience value with a picture picked from that
 * value, and a five-item action grid. Cached values come from FLApplication.dbsp. On each resume
 * the avatar is reloaded, and the experience value and the friend-request count are fetched again
 * from the server. Logging out signs out of chat, stops push, wipes the local class, homework and
 * contact data and the shared Constant collections, and resets the stored credentials. It then
 * starts SplashActivity for a result, and any result finishes this activity. Pressing back twice
 * within two seconds closes the screen.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.easemob.chat.EMChatManager;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.adapter.UserCenterAdapter;
import com.telvotia.fippedclassroom.dao.ClassEntitySDDao;
import com.telvotia.fippedclassroom.dao.HomeWorkEntitySDDao;
import com.telvotia.fippedclassroom.dao.UserDao;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.activity.FriendApplyListAllActivity;
import com.telvotia.fippedclassroom.model.UserCenterEntity;
import com.telvotia.fippedclassroom.task.LoadIAvatarImageTask;
import com.telvotia.fippedclassroom.utils.APKVersionUtils;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends AbActivity {
    private static final String TAG = "UserActivity";
    private DBSharedPreferences dbSharedPreferences;
    private TextView tv_experience;
    /**
     * Seeded from preferences in onCreate, then replaced by the server value in
     * updateExperienceValue.
     */
    private int experiencevalue;
    private String minImageURL;
    public String petImageUrl;
    private ImageView iv_tree, user_image;
    private AbHttpUtil mAbHttpUtil = null;
    private File cache;
    private GridView mGridView;
    public UserCenterAdapter adapter;
    public UserCenterEntity userFriendApply;
    private Context mContext;
    private ImageLoader imageLoader;

    /**
     * The double-back-press window, 2000 ms.
     */
    public static final long TWO_SECOND = 2 * 1000;
    /**
     * Starts at 0, so the first back press always gives a difference above two seconds and shows
     * the toast.
     */
    long preTime;
    private static boolean D =false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.user_main);
        // initView must run first: it sets mContext and the views that fillExperiencevalue and
        // fillGridView use.
        initView();
        dbSharedPreferences = FLApplication.dbsp;
        experiencevalue = dbSharedPreferences.getInteger("experiencevalue");
        petImageUrl = dbSharedPreferences.getString("petImageUrl");
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // Cache directory on external storage, handed to LoadIAvatarImageTask for the avatar
        // image.
        cache = new File(Environment.getExternalStorageDirectory(), "cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }

        fillExperiencevalue();
        fillGridView();
    }

    public void updateExperienceValue() {
        String url = "https://server.example/reverse/selExperienceVaule.action";
        AbRequestParams params = new AbRequestParams();
        DBSharedPreferences dbSharedPreferences = new DBSharedPreferences(mContext);
        String cookie = dbSharedPreferences.getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        // Called from onResume; on success it parses "experience" and "petimage" and redraws the
        // experience display.
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if(D){
                    Log.d(TAG, content);
                }


                try {
                    JSONObject json = new JSONObject(content);
                    experiencevalue = json.getInt("experience");
                    petImageUrl = json.getString("petimage");
                    FLApplication.dbsp.putString("petImageUrl", petImageUrl);
                    fillExperiencevalue();


                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after a JSONException. If "experience" parsed but "petimage" is
                    // missing, the new value is stored but not redrawn; if parsing failed at once,
                    // the old value is written back.
                    FLApplication.dbsp.putInteger("experiencevalue", experiencevalue);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {

            }
        });

    }

    public void initView() {
        mContext = this;

        AbTitleBar mAbTitleBar = this.getTitleBar();

        mAbTitleBar.setTitleText(R.string.user_title);

        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);

        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);

        user_image = (ImageView) findViewById(R.id.user_image);
        mGridView = (GridView) findViewById(R.id.gv_user_menu);
        tv_experience = (TextView) findViewById(R.id.tv_experence);
        iv_tree = (ImageView) findViewById(R.id.iv_tree);
        imageLoader = ImageLoader.getInstance();
    }

    public void fillExperiencevalue() {
        tv_experience.setText(experiencevalue + "");
        // Ranges: 0 to 50 shows tree1; above 50 shows egg when no pet URL is stored, or the remote
        // pet image otherwise. For example, 30 gives tree1, and 80 with an empty URL gives egg. A
        // negative value matches no branch and leaves the image unchanged, though the number is
        // still shown.
        if (experiencevalue >= 0 && experiencevalue <= 50) {
            iv_tree.setImageResource(R.drawable.tree1);
        } else if (experiencevalue > 50 && TextUtils.isEmpty(petImageUrl)) {
            iv_tree.setImageResource(R.drawable.egg);
        } else if (experiencevalue > 50 && !TextUtils.isEmpty(petImageUrl)) {
            // The stored value is a path relative to the server host and is prefixed here.
            imageLoader.displayImage("http://server.example/" + petImageUrl, iv_tree);

        }
    }


    /**
     * List order equals the click positions handled below: 0 logout, 1 update check, 2 about, 3
     * friend requests, 4 contacts. Only the friend-request item has its flag set. It is kept in a
     * field so friendApplyCount can later update its count.
     */
    public void fillGridView() {
        List<UserCenterEntity> lists = new ArrayList<UserCenterEntity>();
        UserCenterEntity userSwitch = new UserCenterEntity();
        userSwitch.setFlag(false);
        userSwitch.setImage(R.drawable.switch1);
        userSwitch.setType(0);
        userSwitch.setTxt("退出登录");

        UserCenterEntity userCheck = new UserCenterEntity();
        userCheck.setFlag(false);
        userCheck.setImage(R.drawable.check2);
        userCheck.setType(1);
        userCheck.setTxt("软件更新");

        UserCenterEntity userAbout = new UserCenterEntity();
        userAbout.setFlag(false);
        userAbout.setImage(R.drawable.about2);
        userAbout.setType(2);
        userAbout.setTxt("关于");

        userFriendApply = new UserCenterEntity();
        userFriendApply.setFlag(true);
        userFriendApply.setImage(R.drawable.friendapply);
        userFriendApply.setType(3);
        userFriendApply.setTxt("好友申请");


        UserCenterEntity userContact = new UserCenterEntity();
        userContact.setFlag(false);
        userContact.setImage(R.drawable.mailbook);
        userContact.setType(4);
        userContact.setTxt("通讯录");

        lists.add(userSwitch);
        lists.add(userCheck);
        lists.add(userAbout);
        lists.add(userFriendApply);

        lists.add(userContact);
        adapter = new UserCenterAdapter(mContext, lists);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(R.string.is_switch);
                        // The negative button carries the confirm label and performs the logout;
                        // the positive button, labelled cancel, just closes the dialog.
                        builder.setNegativeButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switchLogin(mContext);
                            }
                        });
                        builder.setPositiveButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                        break;
                    case 1:
                        new APKVersionUtils(mContext).checkUpdate();
                        break;
                    case 2:
                        getAbout();
                        break;
                    case 3:
                        openActivity(FriendApplyListAllActivity.class);
                        // Only the local count is zeroed. The next onResume fetches the server
                        // total again through friendApplyCount.
                        userFriendApply.setUnreadedCount(0);
                        break;
                    case 4:
                        openActivity(ContactlistActivity.class);
                        break;
                }
            }
        });

        user_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    public void switchLogin(Context mContext) {
        // Steps run in order: chat logout, stop push, wipe local data, reset preferences, clear
        // the image memory cache, then open the splash screen.
        EMChatManager.getInstance().logout();//退出
        clearJpushNotify();
        clearCache();
        resetSp(mContext);
        imageLoader.clearMemoryCache();
        Intent intent = new Intent(mContext, SplashActivity.class);
        // Request code 200 is not checked; onActivityResult finishes this activity for any result.
        startActivityForResult(intent, 200);
    }

    private void resetSp(Context mContext) {
        DBSharedPreferences dbSharedPreferences = new DBSharedPreferences(mContext);
        // Credentials and the cookie become empty strings, and "login" becomes false, the flag
        // TabHostActivity checks on resume. "ClassEntityInitTime" is set to -1.
        dbSharedPreferences.putString("userName", "");
        dbSharedPreferences.putString("password", "");
        dbSharedPreferences.putBoolean("login", false);
        FLApplication.dbsp.putString("petImageUrl", "");
        dbSharedPreferences.putString("cookie", "");
        dbSharedPreferences.putLong("ClassEntityInitTime", -1);
        dbSharedPreferences.putBoolean("LoginEmob", false);
        Constant.myCookies.clear();
    }

    public void clearJpushNotify() {

        if (!JPushInterface.isPushStopped(mContext)) {
            JPushInterface.stopPush(getApplicationContext());
        }
    }

    public void clearCache() {
        // The class table is emptied only when it has rows; the homework table is emptied
        // unconditionally. Then stored contacts and the shared in-memory class, homework and
        // picture-path collections are cleared.
        ClassEntitySDDao mClassEntitySDDao = new ClassEntitySDDao(this);
        mClassEntitySDDao.startWritableDatabase(false);
        int count = mClassEntitySDDao.queryCount(null, null);
        if (count != 0) {
            mClassEntitySDDao.deleteAll();
        }
        mClassEntitySDDao.closeDatabase(false);
        HomeWorkEntitySDDao mHomeWorkEntitySDDao = new HomeWorkEntitySDDao(this);
        mHomeWorkEntitySDDao.startWritableDatabase(false);
        mHomeWorkEntitySDDao.deleteAll();
        mHomeWorkEntitySDDao.closeDatabase(false);
        UserDao dao = new UserDao(mContext);
        dao.deleteAllContact();
        Constant.classList.clear();
        Constant.homeworkList.clear();
        Constant.picpaths.clear();
    }

    public void getAbout() {

        Intent intent = new Intent(mContext, UserAboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Reached when SplashActivity returns from the logout path; whatever the request or result
        // code, this screen closes.
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The JPush resume and pause calls are paired in onResume and onPause.
        JPushInterface.onResume(this);
        // The avatar URL is read again on each resume, so a value stored after onCreate is shown.
        minImageURL = dbSharedPreferences.getString("minImageURL");
        asyncImage(user_image, minImageURL);
        updateExperienceValue();
        friendApplyCount();
    }


    @Override
    protected void onPause() {

        super.onPause();
        JPushInterface.onPause(this);
    }

    public void friendApplyCount() {

        String url = "https://server.example/friendship/friendApplyCount.do?";
        AbRequestParams params = new AbRequestParams();
        DBSharedPreferences dbSharedPreferences = new DBSharedPreferences(mContext);
        String cookie = dbSharedPreferences.getString("cookie");
        // The stored integer "id" is sent as userId. On success, "total" becomes the
        // friend-request count, and the adapter is notified so the grid redraws.
        params.put("userId", String.valueOf(FLApplication.dbsp.getInteger("id")));
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if(D){
                    Log.d(TAG, content);
                }

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int total = jsonObject.getInt("total");
                    userFriendApply.setUnreadedCount(total);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10000 ms with preTime 0 shows the toast, sets preTime to 10000 and
        // consumes the key. A press at 11500 ms is 1500 apart, within 2000, so the activity
        // finishes and the event falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = new Date().getTime();
            if (currentTime - preTime > TWO_SECOND) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                preTime = currentTime;
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void asyncImage(ImageView mImageView, String path) {
        // A new task is created per call, since an AsyncTask can run only once; it loads the image
        // at path into the view using the cache directory.
        LoadIAvatarImageTask mAvatarImageTask = new LoadIAvatarImageTask(mImageView, cache);
        mAvatarImageTask.execute(path);
    }
}
