/*
 * Tests the new-comments banner on the home tab and the related-to-me list it opens. The test
 * waits for the banner count and checks that its click starts the list screen. It then builds that
 * screen with a broken session cookie so the first load fails, restores the cookie and taps
 * reload. A last pass brings the screen back to the foreground and forces a measure, layout and
 * draw before the reload answers, then waits for the list to end with two rows.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.HOME;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.tab;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** J12, J20: the new-comments banner opens the related-to-me list, which reloads after a failed load and on return. */
@RunWith(RobolectricTestRunner.class)
public class MessageReplyDetailActivityTest {
	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
		FLMsgManager.manager = null;
	}

	@Test
	public void bannerOpensRelatedListWhichReloadsAfterAFailure() throws Exception {
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		View home = tab(a, HOME).getView();
		// The banner stays hidden until the unread count has loaded.
		TestSession.waitFor(() -> home.findViewById(R.id.rl_reply_count).getVisibility() == View.VISIBLE);
		assertEquals("您有2条新评论", text(home, R.id.repley_count));
		home.findViewById(R.id.repley_count).performClick();
		// Robolectric records the started intent instead of launching it, so the test builds the
		// target screen from that intent.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageReplyDetailActivity.class.getName(), started.getComponent().getClassName());

		// the first load fails (the session is gone): the reload control shows
		String cookie = FLApplication.dbsp.getString("cookie");
		// The real cookie is kept in a local and only the stored value is swapped, so the next
		// request carries an unknown session id.
		FLApplication.dbsp.putString("cookie", "JSESSIONID=gone;");
		ActivityController<MessageReplyDetailActivity> dc = Robolectric.buildActivity(MessageReplyDetailActivity.class, started).setup();
		MessageReplyDetailActivity d = dc.get();
		View netError = d.findViewById(R.id.netError);
		TestSession.waitFor(() -> netError.getVisibility() == View.VISIBLE);
		// The cookie is restored before the reload tap, so the retry runs with the valid session.
		FLApplication.dbsp.putString("cookie", cookie);
		netError.findViewById(R.id.btnReLoadClass).performClick();
		ListView related = (ListView) d.findViewById(R.id.mListView);
		TestSession.waitFor(() -> rows(related) == 2);
		// A successful reload must hide the error view again.
		assertEquals(View.GONE, netError.getVisibility());
		View first = row(related, 0);
		assertEquals("小红", text(first, R.id.tv_nickname));
		assertEquals("我也觉得，第三题不会", text(first, R.id.tv_commentcontent));
		assertEquals("今天的数学作业好难啊", text(first, R.id.tv_orangle_content));
		assertEquals("2026-12-03 20:00:00", text(first, R.id.tv_createtime));
		assertEquals("收到，老师", text(row(related, 1), R.id.tv_orangle_content));
		// Loading the list must mark comment 303 as read on the server.
		assertEquals(1, StubServer.db().find("comments", 303).getIntValue("isread"));

		// back in the foreground, the screen lays out what asked for it and draws before the reload answers
		dc.pause().stop().restart().start();
		View root = d.getWindow().getDecorView();
		// The window is measured, laid out and drawn by hand at its own size while the reload is
		// still pending. Any exception thrown while the list draws in that state fails the test.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		// The reload must still settle on the same two rows.
		TestSession.waitFor(() -> rows(related) == 2);
	}
}
