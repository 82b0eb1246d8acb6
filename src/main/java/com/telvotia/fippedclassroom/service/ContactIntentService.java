/*
 * Replaces the stored contact table with the contacts currently held in FLApplication's in-memory
 * map, working on the IntentService worker thread, so each start intent rewrites the whole table.
 */
package com.telvotia.fippedclassroom.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.dao.UserDao;
import com.telvotia.fippedclassroom.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台保存联系人到数据库
 *
 */
public class ContactIntentService extends IntentService {

    private final static String TAG = ContactIntentService.class
            .getSimpleName();

    public ContactIntentService() {
        super("ContactIntentService");
        Log.d(TAG, "ContactIntentService");
    }

    /**
     * IntentService.onHandleIntent(Intent)函数，
     * 不需要重写onStartCommand(Intent, int, int)函数
     */
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        // 保存联系人信息
        saveContact();
    }

    /**
     * 保存到DB联系人 处理
     */
    private void saveContact() {
        Map<String, User> userlist = FLApplication.getInstance()
                .getContactList();
        // 存入db
        UserDao dao = new UserDao(getApplicationContext());
        // 删除全部联系人
        dao.deleteAllContact();
        // The table has already been cleared at this point, so a null map leaves it empty rather
        // than unchanged; the empty map only makes the save write nothing.
        if (userlist == null)
            userlist = new HashMap<String, User>();

        // Only the map's values are stored and its keys are dropped; the list order follows the
        // map's iteration order.
        List<User> users = new ArrayList<User>(userlist.values());
        // 从新写入数据库
        dao.saveContactList(users);
        Log.d(TAG, " 获取联系人写入DB");
    }
}
