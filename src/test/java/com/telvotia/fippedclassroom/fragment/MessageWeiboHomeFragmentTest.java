/*
 * Signs in as student1 and drives MessageActivity under Robolectric against the stub server,
 * reading the home tab's pull list through the WeiboScreens helpers. Row checks count data rows
 * only, because rows and row skip the list's header. Each wait polls until the server's answer has
 * been bound to the list. The single test runs in stages that share one activity: the first load,
 * a reload set off by the new-home-post flag on return to the screen, and then paging through a
 * larger table.
 */
package com.telvotia.fippedclassroom.fragment;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.HOME;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.addBlog;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullListView;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.activity.MessageActivity;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J13: the home microblog lists the home posts, reloads once after a new home post, and pages to its end. */
@RunWith(RobolectricTestRunner.class)
public class MessageWeiboHomeFragmentTest {
	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
		// Nulls the static manager field so the new-home-post flag read later does not come from a
		// manager left behind by another test.
		FLMsgManager.manager = null;
	}

	@Test
	public void homeListShowsPostsAndReloadsAfterANewHomePost() throws Exception {
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity a = c.get();
		ListView list = list(a, HOME);
		TestSession.waitFor(() -> rows(list) == 3);
		View first = row(list, 0);
		assertEquals("周末带孩子去了科技馆", text(first, R.id.tvContent));
		assertEquals("小明妈妈", text(first, R.id.tvName));
		assertEquals("家长", text(first, R.id.tvType));
		assertEquals("来自Android", text(first, R.id.clientType));
		View mine = row(list, 1);
		assertEquals("今天的数学作业好难啊", text(mine, R.id.tvContent));
		assertEquals("最新评论于:2026-12-03 20:00", text(mine, R.id.tvUpdateTime));
		assertEquals("1", text(mine, R.id.tvComment));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ivDelete).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.ivDelete).getVisibility());

		// a home post was written (the composer sets the home flag), after a load-more found no more: the list reloads once and clears that flag
		((AbPullListView) list).getFooterView().performClick();
		addBlog(3, 2, "明天春游", "2026-12-12T07:00:00");
		FLMsgManager.getInstance(a).setNewHomeWeibo(true);
		// Walking the controller through stop and restart back to resume is what brings the screen
		// back. The wait then expects four rows with the new post on top, since its creation time
		// is the latest of all.
		c.pause().stop().restart().start().resume();
		TestSession.waitFor(() -> rows(list) == 4);
		assertEquals("明天春游", text(row(list, 0), R.id.tvContent));
		assertFalse(FLMsgManager.getInstance(a).isNewHomeWeibo());

		// Adds fifty older posts whose minutes run from 10 to 59, so 10 + i always forms a valid
		// two-digit minute. With the four posts already there, the table holds 54.
		for (int i = 0; i < 50; i++) {
			addBlog(5, 2, "旧帖" + i, "2026-11-01T08:" + (10 + i) + ":00");
		}
		MessageWeiboFragmentTest.pullDown(list);
		// After a pull-down refresh the first page holds 25 rows. Each footer tap adds a page: 25
		// becomes 50, and the last tap brings only the remaining 4, giving 54.
		TestSession.waitFor(() -> rows(list) == 25);
		((AbPullListView) list).getFooterView().performClick();
		TestSession.waitFor(() -> rows(list) == 50);
		((AbPullListView) list).getFooterView().performClick();
		TestSession.waitFor(() -> rows(list) == 54);
	}
}
