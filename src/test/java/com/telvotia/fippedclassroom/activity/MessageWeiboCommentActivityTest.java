/*
 * Tests writing a comment on a post from two places: the class list's comment button and the
 * comment control on a home post's detail. Each test builds the next screen itself from the intent
 * the previous screen recorded. It then checks the stored comment and what the list or the manager
 * shows afterward.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.CLASS;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.HOME;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.openDetail;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** J8, J16: commenting on a post from the class list (an empty comment is refused) and from a home post's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageWeiboCommentActivityTest {
	@Before
	public void setUp() throws Exception {
		// The second test reads the manager's new-home-comment flag, so the singleton is cleared
		// first.
		FLMsgManager.manager = null;
	}

	@Test
	public void commentsOnAPostFromTheClassList() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity a = c.get();
		ListView list = list(a, CLASS);
		// The class list must show its three posts before row 1 is used.
		TestSession.waitFor(() -> rows(list) == 3);
		row(list, 1).findViewById(R.id.tvComment).performClick(); // post 102 has no comments yet
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageWeiboCommentActivity.class.getName(), started.getComponent().getClassName());

		MessageWeiboCommentActivity w = Robolectric.buildActivity(MessageWeiboCommentActivity.class, started).setup().get();
		w.findViewById(R.id.btnAdd).performClick();
		// An empty comment must be refused with the write_comment text as a toast.
		assertEquals(w.getString(R.string.write_comment), ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.etContent)).setText("照片拍得真好");
		w.findViewById(R.id.btnAdd).performClick();
		TestSession.waitFor(w::isFinishing);
		// On success the comment screen must finish with result code 155.
		assertEquals(155, shadowOf(w).getResultCode());
		List<JSONObject> comments = StubServer.db().where("comments", "blogid", 102);
		assertEquals(1, comments.size());
		assertEquals("照片拍得真好", comments.get(0).getString("commentcontent"));
		// The stub data expects targetUserId 4 for a comment on post 102.
		assertEquals(4, comments.get(0).getIntValue("targetUserId"));

		c.pause().stop().restart().start().resume(); // back on the list, which reloads
		// After the reload, row 1's comment count must show 1.
		TestSession.waitFor(() -> text(row(list, 1), R.id.tvComment).equals("1"));
	}

	@Test
	public void commentFromAHomePostDetailFlagsTheHomeList() throws Exception {
		TestSession.logIn("student2", "pass3");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = list(a, HOME);
		// The home list must show its three posts before openDetail can use row 1.
		TestSession.waitFor(() -> rows(list) == 3);
		MessageOneWeiboHomeActivity d = Robolectric.buildActivity(MessageOneWeiboHomeActivity.class, openDetail(a, HOME, 1)).setup().get();
		d.findViewById(R.id.tv_comment).performClick();
		Intent started = shadowOf(d).getNextStartedActivity();
		assertEquals(MessageHomeWeiboCommentActivity.class.getName(), started.getComponent().getClassName());
		MessageHomeWeiboCommentActivity w = Robolectric.buildActivity(MessageHomeWeiboCommentActivity.class, started).setup().get();
		((EditText) w.findViewById(R.id.etContent)).setText("第三题我会");
		w.findViewById(R.id.btnAdd).performClick();
		TestSession.waitFor(w::isFinishing);
		// Post 201 already had one comment, so a count of two means exactly one new one was
		// stored.
		assertEquals(2, StubServer.db().where("comments", "blogid", 201).size());
		// A comment sent from a home post's detail must set the manager's new-home-comment flag.
		assertTrue(FLMsgManager.getInstance(w).isNewHomeComment());
	}
}
