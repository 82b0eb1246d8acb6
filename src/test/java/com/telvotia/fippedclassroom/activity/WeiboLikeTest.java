/*
 * One test walks three like buttons of the microblog as teacher1, liker id 2: a post's star in the
 * class list, the star on a post's detail screen, and a comment's star in that detail. Each click
 * is checked on the stub server through likedBy and, for the list and comment stars, on screen as
 * the count goes from 0 to 1; both are awaited because the request and the redraw are
 * asynchronous.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.CLASS;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.likedBy;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.openDetail;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J7, J15, J17: liking a post in the list, a post in its detail, and a comment. */
@RunWith(RobolectricTestRunner.class)
public class WeiboLikeTest {
	@Before
	public void setUp() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		FLMsgManager.manager = null;
	}

	@Test
	public void likesPostFromListAndDetailAndAComment() throws Exception {
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = list(a, CLASS);
		TestSession.waitFor(() -> rows(list) == 3);
		// Row 1 of the class list is blog 102, which starts with no likes.
		assertEquals("0", text(row(list, 1), R.id.tvStar));
		row(list, 1).findViewById(R.id.tvStar).performClick();
		TestSession.waitFor(() -> likedBy("blogs", 102, 2) && text(row(list, 1), R.id.tvStar).equals("1"));

		// Row 2 of the class list opens blog 101, and the comment row liked below is comment 301.
		MessageOneWeiboActivity d = Robolectric.buildActivity(MessageOneWeiboActivity.class, openDetail(a, CLASS, 2)).setup().get();
		ListView comments = (ListView) d.findViewById(R.id.mlistview);
		TestSession.waitFor(() -> rows(comments) == 2);
		// The post's star is in the detail layout outside the list; only the server record is
		// checked for it.
		d.findViewById(R.id.tv_star).performClick();
		TestSession.waitFor(() -> likedBy("blogs", 101, 2));
		assertEquals("0", text(row(comments, 1), R.id.tv_comment_star));
		row(comments, 1).findViewById(R.id.tv_comment_star).performClick();
		TestSession.waitFor(() -> likedBy("comments", 301, 2) && text(row(comments, 1), R.id.tv_comment_star).equals("1"));
	}
}
