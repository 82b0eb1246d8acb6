/*
 * One long test of the class microblog list in MessageActivity as teacher1, plus pullDown, a
 * touch-gesture helper the notice tests also use. Fifty added posts and the three already on the
 * server are paged 25 at a time. The test then checks the reload on return, the empty list after a
 * refresh, and recovery through the reload button, changing server state in between through
 * StubServer.
 */
package com.telvotia.fippedclassroom.fragment;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.CLASS;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.addBlog;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.tab;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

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

import stubserver.StubServer;

/** J6: the class microblog loads page by page, reloads from the top after a new post, refreshes, and reloads after showing that it has nothing. */
@RunWith(RobolectricTestRunner.class)
public class MessageWeiboFragmentTest {
	@Before
	public void setUp() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		FLMsgManager.manager = null;
	}

	@Test
	public void classListLoadsThreePagesReloadsRefreshesAndReloads() throws Exception {
		// Minutes 10 to 59 give each post a distinct time, so post 49, the newest, sorts first
		// after the pinned post.
		for (int i = 0; i < 50; i++) {
			addBlog(4, 1, "班级通知" + i, "2026-12-10T08:" + (10 + i) + ":00");
		}
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity a = c.get();
		// The first page is 25 rows: the pinned post, then the newest posts.
		TestSession.waitFor(() -> rows(list(a, CLASS)) == 25);
		ListView list = list(a, CLASS);
		View pinned = row(list, 0);
		assertEquals("期中考试安排已发到通知，请查看。", text(pinned, R.id.tvContent));
		assertEquals(View.VISIBLE, pinned.findViewById(R.id.tvisTop).getVisibility());
		assertEquals("王老师", text(pinned, R.id.tvName));
		assertEquals("老师", text(pinned, R.id.tvType));
		assertEquals("班级通知49", text(row(list, 1), R.id.tvContent));

		((com.ab.view.pullview.AbPullListView) list).getFooterView().performClick();
		TestSession.waitFor(() -> rows(list) == 50);
		((com.ab.view.pullview.AbPullListView) list).getFooterView().performClick();
		// Pages of 25, 25 and 3 give 53 rows, the 50 added posts plus 3 others; the last row is
		// the oldest post.
		TestSession.waitFor(() -> rows(list) == 53);
		assertEquals("本周五下午班会，请同学们准时参加。", text(row(list, 52), R.id.tvContent));

		// back from writing a post: the list reloads its first page alone, the new post first under the pinned one
		addBlog(2, 1, "明天考试", "2026-12-11T08:00:00");
		// Setting the new-post flag and replaying pause through resume stands for coming back from
		// the post editor.
		FLMsgManager.getInstance(a).setNewWeibo(true);
		c.pause().stop().restart().start().resume();
		TestSession.waitFor(() -> rows(list) == 25 && "明天考试".equals(text(row(list, 1), R.id.tvContent)));

		// everything is deleted on the server: a pull-down refresh empties the list and offers a reload
		StubServer.db().table("blogs").clear();
		pullDown(list);
		View netError = tab(a, CLASS).getView().findViewById(R.id.netError);
		TestSession.waitFor(() -> rows(list) == 0 && netError.getVisibility() == View.VISIBLE);
		addBlog(2, 1, "新学期快乐", "2026-12-11T08:00:00");
		netError.findViewById(R.id.btnReLoadClass).performClick();
		TestSession.waitFor(() -> rows(list) == 1 && netError.getVisibility() == View.GONE);
		assertEquals("新学期快乐", text(row(list, 0), R.id.tvContent));
	}

	/**
	 * Simulates a finger pressing at y = 10, dragging down to y = 1000 in steps of 50 and lifting,
	 * a drag long enough to start the list's pull-down refresh.
	 */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Each move's time is t + y, so the events are strictly later one after another, and the
		// lift at t + 1100 follows the last move at t + 1000.
		for (int y = 60; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
	}
}
