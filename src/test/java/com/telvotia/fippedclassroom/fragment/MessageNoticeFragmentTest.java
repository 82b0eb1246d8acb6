/*
 * Tests of the notice tab inside MessageActivity, an AbPullListView. open builds the activity and
 * keeps the controller, the activity and the notice page in fields, so a test can later replay the
 * lifecycle. addNotice inserts a notice for class 11 straight into the stub server. The list loads
 * 10 notices a page, adds a page on each footer click, and goes back to page 1 on a pull-down or
 * on return with the new-notice flag set. clearStatics resets FLMsgManager and the shown notice so
 * no test inherits them.
 */
package com.telvotia.fippedclassroom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.telvotia.fippedclassroom.fragment.MessageWeiboFragmentTest.pullDown;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.ab.view.sliding.AbSlidingTabView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.activity.MessageActivity;
import com.telvotia.fippedclassroom.activity.MessageNoticeContentActivity;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageNoticeFragmentTest {
	/**
	 * Kept so a test can pause and resume the same activity.
	 */
	private ActivityController<MessageActivity> controller;
	private MessageActivity activity;
	private View page;

	@Before
	public void clearStatics() {
		FLMsgManager.manager = null;
		Constant.currentShowNotice = null;
	}

	@Test
	public void listsTheNoticesOfMyClassesPagesOnAndRefreshes() throws Exception {
		TestSession.logIn("student1", "pass1");
		// Nine old notices plus three already on the server make 12: the first page shows 10, the
		// footer loads the last 2, and the oldest, old notice 1, ends up at index 11.
		for (int i = 1; i <= 9; i++) addNotice(2, "旧通知" + i, "2026-11-0" + i + " 09:00:00");
		open();
		AbPullListView list = page.findViewById(R.id.mListView);
		// Newest first: index 0 is unread and has an attachment, and index 1 shows neither the
		// badge nor the attachment icon.
		TestSession.waitFor(() -> rows(list) == 10);
		assertEquals("期中考试安排", text(list, 0, R.id.tvTitle));
		assertEquals("王老师 于 2026-12-10 08:30:00发表", text(list, 0, R.id.tvComment));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.badge).getVisibility());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivAttanch).getVisibility());
		assertEquals("家长会通知", text(list, 1, R.id.tvTitle));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.badge).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.ivAttanch).getVisibility());

		list.getFooterView().performClick();
		TestSession.waitFor(() -> rows(list) == 12);
		assertEquals("旧通知1", text(list, 11, R.id.tvTitle));

		// A pull-down reloads only the first page, so the count falls from 12 back to 10 with the
		// new notice on top.
		addNotice(4, "明天停课", "2026-12-11 07:00:00");
		pullDown(list);
		TestSession.waitFor(() -> rows(list) == 10 && "明天停课".equals(text(list, 0, R.id.tvTitle)));

		// a tap opens the notice and marks it read
		list.performItemClick(row(list, 0), 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageNoticeContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(StubServer.db().where("messages", "mesgname", "明天停课").get(0).getIntValue("id"), Constant.currentShowNotice.getId());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.badge).getVisibility());
	}

	/** 22 notices come in three pages; coming back after writing a notice reloads page 1 alone, newest first. */
	@Test
	public void loadsAThirdPageAndReloadsFromTheTopAfterALoadMore() throws Exception {
		TestSession.logIn("student1", "pass1");
		// 19 old notices plus the 3 already on the server make 22, so pages of 10, 10 and 2;
		// November dates keep them below the December ones.
		for (int i = 1; i <= 19; i++) addNotice(2, "旧通知" + i, "2026-11-" + (10 + i) + " 09:00:00");
		open();
		AbPullListView list = page.findViewById(R.id.mListView);
		TestSession.waitFor(() -> rows(list) == 10);
		list.getFooterView().performClick();
		TestSession.waitFor(() -> rows(list) == 20);
		list.getFooterView().performClick();
		TestSession.waitFor(() -> rows(list) == 22);

		addNotice(2, "明天停课", "2026-12-11 07:00:00");
		// Setting the new-notice flag and cycling the activity through stop and restart stands for
		// coming back from writing a notice. The list then holds page 1 alone, 10 rows, with the
		// new notice first.
		FLMsgManager.getInstance(activity).setNewNotify(true);
		controller.pause().stop().restart().start().resume();
		TestSession.waitFor(() -> rows(list) == 10 && "明天停课".equals(text(list, 0, R.id.tvTitle)));
	}

	@Test
	public void withNoNoticesTheScreenSaysSoAndReloadAsksAgain() throws Exception {
		// parent1 starts with no notices: the empty text, the error area and the progress area are
		// all shown.
		TestSession.logIn("parent1", "pass5");
		open();
		TestSession.waitFor(() -> "暂无通知".equals(((TextView) page.findViewById(R.id.tv_alert)).getText().toString()));
		TestSession.waitFor(() -> page.findViewById(R.id.netError).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_pb).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_alert).getVisibility());

		addNotice(5, "家委会开会", "2026-12-12 19:00:00");
		// Reload asks again; with one notice the list has one row and the error and progress areas
		// hide.
		page.findViewById(R.id.btnReLoadClass).performClick();
		AbPullListView list = page.findViewById(R.id.mListView);
		TestSession.waitFor(() -> rows(list) == 1);
		assertEquals(View.GONE, page.findViewById(R.id.netError).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_pb).getVisibility());

		// a pull-down on a list that fits the screen shows each row once
		addNotice(5, "周五开放日", "2026-12-13 09:00:00");
		// A pull-down on a two-row list must not append duplicates, so the count must be exactly
		// 2.
		pullDown(list);
		TestSession.waitFor(() -> rows(list) == 2 && "周五开放日".equals(text(list, 0, R.id.tvTitle)));
	}

	@Test
	public void deletesOnlyOnesOwnNotice() throws Exception {
		// teacher1 sees three notices: message 103 at index 2 has another author, and message 101
		// at index 0 is teacher1's own.
		TestSession.logIn("teacher1", "pass2");
		open();
		AbPullListView list = page.findViewById(R.id.mListView);
		TestSession.waitFor(() -> rows(list) == 3);

		confirmDeleteOf(list, 2); // 运动会报名, the leader's
		assertEquals("抱歉，您没有这个权限。", ShadowToast.getTextOfLatestToast());
		assertNotNull(StubServer.db().find("messages", 103));

		confirmDeleteOf(list, 0); // 期中考试安排, mine
		TestSession.waitFor(() -> rows(list) == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("家长会通知", text(list, 0, R.id.tvTitle));
		assertNull(StubServer.db().find("messages", 101));
	}

	private void open() {
		controller = Robolectric.buildActivity(MessageActivity.class).setup();
		activity = controller.get();
		page = noticePage();
	}

	/**
	 * Finds the notice fragment by type rather than by a fixed tab index, selects its page and
	 * idles the main looper so the fragment's view exists before it is returned; it fails if no
	 * tab holds one.
	 */
	private View noticePage() {
		ViewPager pager = ((AbSlidingTabView) activity.findViewById(R.id.mAbSlidingTabView)).getViewPager();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof MessageNoticeFragment) {
				pager.setCurrentItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return adapter.getItem(i).getView();
			}
		}
		throw new AssertionError("no notice tab");
	}

	/**
	 * Long-presses the row at list position index + 1, confirms in the popup and idles so the
	 * posted result is handled.
	 */
	private void confirmDeleteOf(AbPullListView list, int index) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, index), index + 1, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.choose_ture).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each notice goes to class 11 only, uses its title as content, has type 1 and no voice; the
	 * time string sets its order in the list.
	 */
	private static void addNotice(int author, String name, String time) {
		JSONObject m = new JSONObject();
		m.put("userid", author);
		m.put("mesgname", name);
		m.put("mesgcontent", name);
		m.put("mesgtype", 1);
		m.put("classIds", JSONArray.parseArray("[11]"));
		m.put("createtime", time);
		m.put("voiceId", 0);
		StubServer.db().insert("messages", m);
	}

	/**
	 * Reads a text view by id from one row of the notice list.
	 */
	private static String text(AbPullListView list, int index, int id) {
		return WeiboScreens.text(row(list, index), id);
	}
}
