/*
 * Checks one-to-one chat through EMChatManager. User 2 sends a text to user 1. User 1 then opens
 * ChatActivity with user 2's id, nick and avatar extras, sees that text, sends a reply, and taps
 * send again with an empty box. Finally user 2 checks that the reply arrived. Each chatLogIn
 * switches the current chat user, so the order of those calls decides who sends and who reads.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void showsTheConversationSendsTypedTextAndSkipsAnEmptyOne() throws Exception {
		chatLogIn("2");
		EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
		hello.addBody(new TextMessageBody("明天交作业"));
		// Logged in as 2, the receipt of "1" addresses the message to user 1.
		hello.setReceipt("1");
		EMChatManager.getInstance().sendMessage(hello);
		chatLogIn("1");
		// The count is read after the message exists, so the asserts hold however many messages
		// are already stored; the new text sits at position before - 1.
		int before = EMChatManager.getInstance().getConversation("2").getMsgCount();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", "2").putExtra("userNick", "王老师").putExtra("avatar", "http://classroom.example/upload/avatar/2.png");
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(before, list.getAdapter().getCount());
		// A text received from the other party renders in the left bubble.
		assertEquals("明天交作业", shown(list, before - 1, R.id.tvMessageLeft));

		((EditText) activity.findViewById(R.id.et_msg)).setText("收到");
		activity.findViewById(R.id.send).performClick();
		((EditText) activity.findViewById(R.id.et_msg)).setText("");
		activity.findViewById(R.id.send).performClick();

		// Two taps but only one new row: the send with an empty box must add nothing.
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("收到", shown(list, before, R.id.tvMessageRight));
		// Back as user 2, the conversation is keyed by the other party, "1", and the reply is its
		// last message.
		chatLogIn("2");
		List<EMMessage> received = EMChatManager.getInstance().getConversation("1").getAllMessages();
		assertEquals("收到", ((TextMessageBody) received.get(received.size() - 1).getBody()).getMessage());
	}

	/**
	 * Asks the adapter for a fresh row instead of using the list's laid-out children, so any
	 * position can be read.
	 */
	private static String shown(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void chatLogIn(String id) throws Exception {
		EMChatManager.getInstance().login(id, "<EASEMOB_PASSWORD>", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// login is asynchronous and its callback does nothing; polling until the current user
		// equals id makes the calls that follow run as that user.
		TestSession.waitFor(() -> id.equals(EMChatManager.getInstance().getCurrentUser()));
	}
}
