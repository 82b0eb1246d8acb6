/*
 * Tests the class post detail screen. Nine more comments are added to post 101 in the stub store.
 * The class list is loaded and the detail opened from its row 2. The comment list is then checked
 * for the post header, the first page, and the page that a tap on the footer loads.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.CLASS;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.openDetail;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J14: a post's detail shows the post and its comments page by page, replies as "@name text". */
@RunWith(RobolectricTestRunner.class)
public class MessageOneWeiboActivityTest {
	@Before
	public void setUp() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		// Clearing the static manager singleton keeps state from an earlier test out of this one.
		FLMsgManager.manager = null;
	}

	@Test
	public void showsPostAndItsCommentsOverTwoPages() throws Exception {
		// Nine comments by user 3 to user 2 on post 101, the i-th at minute i. Comment 9, at
		// 10:09, is expected in the first row, so newer comments come first.
		for (int i = 1; i <= 9; i++) {
			JSONObject c = new JSONObject();
			c.put("blogid", 101);
			c.put("userid", 3);
			c.put("commentcontent", "第" + i + "条");
			c.put("createtime", "2026-12-05T10:0" + i + ":00");
			c.put("targetUserId", 2);
			StubServer.db().insert("comments", c);
		}
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The class list must hold its three posts before openDetail can pick row 2.
		TestSession.waitFor(() -> rows(list(a, CLASS)) == 3);
		MessageOneWeiboActivity d = Robolectric.buildActivity(MessageOneWeiboActivity.class, openDetail(a, CLASS, 2)).setup().get();
		ListView comments = (ListView) d.findViewById(R.id.mlistview);
		// Position 0 is the pull-to-refresh header and position 1 the post, so the first comment
		// row is the third child.
		View post = comments.getAdapter().getView(1, null, comments); // the post, the header under the refresh header
		assertEquals("本周五下午班会，请同学们准时参加。", text(post, R.id.tvContent));
		assertEquals("王老师", text(post, R.id.tvName));
		// Eight rows is the first page. The count of 11 is the nine added comments plus the two
		// already stored for post 101.
		TestSession.waitFor(() -> rows(comments) == 8);
		assertEquals("11", text(post, R.id.tv_comment_count));
		assertEquals("第9条", text(row(comments, 0), R.id.tv_comment_content));
		assertEquals("小红", text(row(comments, 0), R.id.tv_username));
		// The stored time's T separator must be shown as a space.
		assertEquals("2026-12-05 10:09:00", text(row(comments, 0), R.id.tv_comment_time));

		((AbPullListView) comments).getFooterView().performClick();
		// The footer tap asks for the next page. Eleven rows means the last three were appended,
		// the two older stored comments among them.
		TestSession.waitFor(() -> rows(comments) == 11);
		// Row 9 is a reply, so its text must begin with @ and the name of the user it answers.
		assertEquals("@小明 记得带笔记本", text(row(comments, 9), R.id.tv_comment_content));
		assertEquals("收到，老师", text(row(comments, 10), R.id.tv_comment_content));
	}
}
