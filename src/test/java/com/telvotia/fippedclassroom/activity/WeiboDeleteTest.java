/*
 * Tests of deleting microblog content from the message screen, mostly as teacher1. The list and
 * detail screens are driven through WeiboScreens helpers; contextMenu opens a row's long-press
 * menu and returns whether one appeared. Each outcome is checked both on screen and in the stub
 * server's tables.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.CLASS;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.HOME;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.contextMenu;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.openDetail;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J9, J19: deleting one's own comment and post; another user's comment is refused and its post offers no delete; a refused delete is not shown as done. */
@RunWith(RobolectricTestRunner.class)
public class WeiboDeleteTest {
	@Before
	public void setUp() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		// The static manager is cleared so flags left by an earlier test do not reach this test's
		// screens.
		FLMsgManager.manager = null;
	}

	@Test
	public void deletesOwnCommentAndPostOnly() throws Exception {
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = list(a, CLASS);
		TestSession.waitFor(() -> rows(list) == 3);

		// openDetail gives the intent for class-list row 2; its two comments are 301, by another
		// user, and 302, teacher1's reply.
		MessageOneWeiboActivity d = Robolectric.buildActivity(MessageOneWeiboActivity.class, openDetail(a, CLASS, 2)).setup().get();
		ListView comments = (ListView) d.findViewById(R.id.mlistview);
		TestSession.waitFor(() -> rows(comments) == 2);
		assertFalse(contextMenu(comments, 1, 1)); // the post itself has no menu
		assertTrue(contextMenu(comments, 3, 1)); // 小明's comment: not mine
		// The refusal is a toast, and comment 301 stays on the server.
		assertEquals("抱歉，您没有这个权限。", ShadowToast.getTextOfLatestToast());
		assertNotNull(StubServer.db().find("comments", 301));
		assertTrue(contextMenu(comments, 2, 1)); // my reply
		TestSession.waitFor(() -> rows(comments) == 1);
		assertNull(StubServer.db().find("comments", 302));
		// After the reply is gone the post shows a comment count of 1, read from adapter row 1.
		assertEquals("1", text(comments.getAdapter().getView(1, null, comments), R.id.tv_comment_count));

		// In the list only one's own post shows the delete icon. Row 2 is blog 101, the post
		// opened above; confirming its delete drops the list from 3 rows to 2 while blog 102
		// remains.
		View others = row(list, 1); // 李校长's post
		assertEquals(View.GONE, others.findViewById(R.id.ivDelete).getVisibility());
		View mine = row(list, 2);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ivDelete).getVisibility());
		mine.findViewById(R.id.ivDelete).performClick();
		// The confirm button is in a popup window, reached through the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_ture).performClick();
		TestSession.waitFor(() -> rows(list) == 2);
		assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.db().find("blogs", 101));
		assertNotNull(StubServer.db().find("blogs", 102));
	}

	@Test
	public void aDeleteTheServerRefusesIsNotShownAsDone() throws Exception {
		// student2 reads the home list, where the first post carries comment 303.
		TestSession.switchTo("student2", "pass3");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		TestSession.waitFor(() -> rows(list(a, HOME)) == 3);
		MessageOneWeiboHomeActivity d = Robolectric.buildActivity(MessageOneWeiboHomeActivity.class, openDetail(a, HOME, 1)).setup().get();
		ListView comments = (ListView) d.findViewById(R.id.mlistview);
		TestSession.waitFor(() -> rows(comments) == 1);
		// Removing the row on the server after it is shown makes the delete request fail, and the
		// screen must then show the error string rather than success.
		StubServer.db().table("comments").remove(StubServer.db().find("comments", 303)); // meanwhile deleted elsewhere
		assertTrue(contextMenu(comments, 2, 1));
		TestSession.waitFor(() -> d.getString(R.string.error_data).equals(ShadowToast.getTextOfLatestToast()));
	}
}
