/*
 * One-to-one text chat over the EaseMob SDK. onCreate reads the partner's id, nickname and avatar
 * from the intent, loads the stored conversation into mData, marks it read and binds the list.
 * Sending appends a row to the same mData and refreshes the adapter. Every row is a map with
 * isSelf, tvMessage and ivAvatar, built only by addRow, so history rows and new rows render alike.
 */
package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.telvotia.fippedclassroom.adapter.MessageChatAdapter;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面：与一个联系人单聊
 * 参数 userId（对方的用户id，即环信用户名）、userNick（昵称）、avatar（头像地址）
 */
public class ChatActivity extends AbActivity implements View.OnClickListener {
	private String toChatUsername;
	private String toChatUserNick;
	private String toChatAvatar;
	private String myAvatar;
	private EMConversation conversation;
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private MessageChatAdapter mAdapter;
	private ListView mListView;
	private EditText et_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_chat_activity);
		toChatUsername = getIntent().getStringExtra("userId");
		toChatUserNick = getIntent().getStringExtra("userNick");
		toChatAvatar = getIntent().getStringExtra("avatar");
		// The user's own avatar comes from the saved minImageURL preference, not from the intent.
		myAvatar = new DBSharedPreferences(this).getString("minImageURL");

		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(toChatUserNick);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		mListView = (ListView) findViewById(R.id.listview);
		et_msg = (EditText) findViewById(R.id.et_msg);
		findViewById(R.id.send).setOnClickListener(this);

		// 历史消息
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Rows follow the conversation's stored order. A message counts as the user's own when its
		// direction is SEND, and that choice also decides which avatar addRow stores.
		for (EMMessage message : conversation.getAllMessages()) {
			addRow(message.getDirect() == EMMessage.Direct.SEND,
					((TextMessageBody) message.getBody()).getMessage());
		}
		// Clears this partner's unread count now that the history has been shown.
		conversation.resetUnreadMsgCount();

		// The from and to arrays pair ivAvatar and tvMessage with both the left and the right
		// views, so each row's keys map onto both sides.
		mAdapter = new MessageChatAdapter(this, mData, R.layout.message_chat_items,
				new String[] { "ivAvatar", "tvMessage", "ivAvatar", "tvMessage" },
				new int[] { R.id.ivAvatarLeft, R.id.tvMessageLeft, R.id.ivAvatarRight, R.id.tvMessageRight });
		mListView.setAdapter(mAdapter);
		// Scrolls to the newest message, which is the last row.
		mListView.setSelection(mData.size() - 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send) {
			String content = et_msg.getText().toString();
			// An empty box sends nothing. Whitespace is not trimmed, so a message of only spaces
			// is still sent.
			if (TextUtils.isEmpty(content)) {
				return;
			}
			sendText(content);
		}
	}

	/**
	 * 发送文本消息，并显示在列表中
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// 设置接收人
		message.setReceipt(toChatUsername);
		// On failure the method returns before adding a row or clearing the input, so the typed
		// text stays for another try.
		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (EaseMobException e) {
			e.printStackTrace();
			showToast(getString(R.string.send_fail));
			return;
		}
		// The row is added only after sendMessage returned without throwing.
		addRow(true, content);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mData.size() - 1);
		et_msg.setText("");
	}

	private void addRow(boolean isSelf, String content) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("isSelf", isSelf);
		row.put("tvMessage", content);
		row.put("ivAvatar", isSelf ? myAvatar : toChatAvatar);
		mData.add(row);
	}
}
