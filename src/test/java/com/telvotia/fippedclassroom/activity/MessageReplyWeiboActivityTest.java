/*
 * Tests the two ways to reply to a comment: from a class post's detail through the comment's
 * context menu, and from the related-to-me list through a row's reply button. Each test types a
 * reply, sends it and waits for the reply screen to finish. It then finds the single stored
 * comment with that text and checks which comment, user and post it points to.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.CLASS;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.contextMenu;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.openDetail;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** J18, J21: replying to a comment from a post's detail, and from the related-to-me list. */
@RunWith(RobolectricTestRunner.class)
public class MessageReplyWeiboActivityTest {
	@Before
	public void setUp() throws Exception {
		// Each test logs in on its own because the two need different users.
		FLMsgManager.manager = null;
	}

	@Test
	public void repliesToACommentFromThePostDetail() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The class list must show its three posts before openDetail can use row 2.
		TestSession.waitFor(() -> rows(list(a, CLASS)) == 3);
		MessageOneWeiboActivity d = Robolectric.buildActivity(MessageOneWeiboActivity.class, openDetail(a, CLASS, 2)).setup().get();
		ListView comments = (ListView) d.findViewById(R.id.mlistview);
		// Post 101 starts with two comments, and both fit on the first page.
		TestSession.waitFor(() -> rows(comments) == 2);
		// Position 3 is the second comment, after the refresh header and the post header; the
		// assert requires menu item 0 to be handled.
		assertTrue(contextMenu(comments, 3, 0)); // 小明's "收到，老师", under the two headers → 回复
		Intent started = shadowOf(d).getNextStartedActivity();
		MessageReplyWeiboActivity r = Robolectric.buildActivity(MessageReplyWeiboActivity.class, started).setup().get();
		((EditText) r.findViewById(R.id.etContent)).setText("好的，周五见");
		r.findViewById(R.id.btnAdd).performClick();
		// Sending is asynchronous, and the screen finishing marks that the send is done.
		TestSession.waitFor(r::isFinishing);
		assertEquals(r.getString(R.string.reply_success), ShadowToast.getTextOfLatestToast());
		JSONObject reply = only(StubServer.db().where("comments", "commentcontent", "好的，周五见"));
		// The reply must point to comment 301 as its parent, to user 1 as its target and to post
		// 101.
		assertEquals(301, reply.getIntValue("parentid"));
		assertEquals(1, reply.getIntValue("targetUserId"));
		assertEquals(101, reply.getIntValue("blogid"));
	}

	@Test
	public void repliesFromTheRelatedToMeList() throws Exception {
		TestSession.logIn("student1", "pass1");
		// Built with no intent, so the list is loaded only from the logged-in user's session.
		MessageReplyDetailActivity d = Robolectric.buildActivity(MessageReplyDetailActivity.class).setup().get();
		ListView related = (ListView) d.findViewById(R.id.mListView);
		TestSession.waitFor(() -> rows(related) == 2);
		row(related, 1).findViewById(R.id.btn_reply).performClick(); // 王老师: "记得带笔记本"
		MessageReplyCommentAndWeiboActivity r = Robolectric.buildActivity(MessageReplyCommentAndWeiboActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		((EditText) r.findViewById(R.id.etContent)).setText("带了");
		r.findViewById(R.id.btnAdd).performClick();
		TestSession.waitFor(r::isFinishing);
		JSONObject reply = only(StubServer.db().where("comments", "commentcontent", "带了"));
		// Replying from this list must point to the row's comment 302 and to user 2.
		assertEquals(302, reply.getIntValue("parentid"));
		assertEquals(2, reply.getIntValue("targetUserId"));
	}

	private static JSONObject only(List<JSONObject> rows) {
		// Asserting exactly one match also catches a reply stored twice.
		assertEquals(1, rows.size());
		return rows.get(0);
	}
}
