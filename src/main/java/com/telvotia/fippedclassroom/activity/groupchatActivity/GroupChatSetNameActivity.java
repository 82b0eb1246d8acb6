/*
 * Empty screen: onCreate only runs the AbActivity setup and sets no layout.
 */
package com.telvotia.fippedclassroom.activity.groupchatActivity;

import android.os.Bundle;

import com.ab.activity.AbActivity;

public class GroupChatSetNameActivity extends AbActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
