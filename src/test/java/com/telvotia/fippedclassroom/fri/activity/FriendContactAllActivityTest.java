/*
 * Drives the friend list in invite mode for activity 34 as student1, against the stub server. One
 * tap on a friend's invite button must write an invitation row and a private letter, and add one
 * outgoing chat message. A second tap must be refused without a second row. Server state is read
 * through StubServer.db(), and the local chat is read through EMChatManager.
 */
package com.telvotia.fippedclassroom.fri.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.TextMessageBody;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.fragment.WeiboScreens;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriendContactAllActivityTest {

	/** student1 invites the friend teacher1 to an activity: invitation, private letter and chat message; a second invitation is refused. */
	@Test
	public void invitesAFriendOnce() throws Exception {
		TestSession.logIn("student1", "pass1");
		// The conversation is keyed by "2", the same id the invitation's inviteeId is checked
		// against below.
		EMConversation chat = EMChatManager.getInstance().getConversation("2");
		// The count is taken before the tap, so the wait can require exactly one new message
		// rather than any.
		int before = chat.getMsgCount();
		FriendContactAllActivity activity = Robolectric.buildActivity(FriendContactAllActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendContactAllActivity.class)
						.putExtra("edit", true).putExtra("activityId", 34)).setup().get();
		AbPullListView list = (AbPullListView) activity.findViewById(R.id.mListView);
		// Row reads go through RecomFriActivityTest.row, which counts data rows from adapter
		// position 1. The only friend is therefore read at position 1.
		TestSession.waitFor(() -> WeiboScreens.rows(list) == 1);
		View teacher = RecomFriActivityTest.row(list, 1);
		assertEquals("teacher1", ((TextView) teacher.findViewById(R.id.tv_UserName)).getText().toString());

		teacher.findViewById(R.id.invite).performClick();
		// The toast and the message count are awaited together, because the toast alone does not
		// show that the chat message went out.
		TestSession.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()) && chat.getMsgCount() == before + 1);
		List<JSONObject> invitations = StubServer.db().where("invitations", "activityId", 34);
		assertEquals(1, invitations.size());
		assertEquals(2, invitations.get(0).getIntValue("inviteeId"));
		assertEquals("INVITE", invitations.get(0).getString("status"));
		// The private letter gets its own wait, because the toast above can come before the letter
		// row exists.
		TestSession.waitFor(() -> StubServer.db().where("privateLetters", "recipient", "teacher1").size() == 1);
		assertEquals("hi,我发起了一个新活动，邀请您来参加！", ((TextMessageBody) chat.getLastMessage().getBody()).getMessage());

		// The toast is cleared so the next wait can only be satisfied by the answer to the second
		// tap, not by the earlier "邀请成功".
		ShadowToast.reset();
		teacher.findViewById(R.id.invite).performClick();
		TestSession.waitFor(() -> "已经邀请过该好友".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal must leave the table with the single row from the first tap.
		assertEquals(1, StubServer.db().where("invitations", "activityId", 34).size());
	}
}
