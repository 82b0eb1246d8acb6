package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telvotia.malafippedclassroom.R;

/**
 * 聊天界面：与一个联系人单聊
 * 参数 userId（对方的用户id）、userNick（昵称）、avatar（头像地址）
 */
public class ChatActivity extends FragmentActivity {
	private String toChatUsername;
	private String toChatUserNick;
	private String toChatAvatar;
	private ListView mListView;
	private EditText et_msg;
	private Button bt_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_chat_activity);
		toChatUsername = getIntent().getStringExtra("userId");
		toChatUserNick = getIntent().getStringExtra("userNick");
		toChatAvatar = getIntent().getStringExtra("avatar");
		setTitle(toChatUserNick);
		mListView = (ListView) findViewById(R.id.listview);
		et_msg = (EditText) findViewById(R.id.et_msg);
		bt_send = (Button) findViewById(R.id.send);
	}
}
