package com.telvotia.fippedclassroom.activity.groupchatActivity;

import com.ab.activity.AbActivity;

/**
 * 群信息界面
 */


public class GroupInfoActivity extends AbActivity {
}
