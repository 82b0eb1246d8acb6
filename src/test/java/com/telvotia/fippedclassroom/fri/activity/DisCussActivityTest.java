/*
 * Opens DisCussActivity for activity 31 as student1 and checks its three pager tabs, found by the
 * pager adapter's fragment tags: comments with nested replies (0), a photo wall (1) and the people
 * who joined (2). Tests seed extra rows into the stub server before calling open, then act through
 * taps and read back both the views and the server tables. Comment rows are fetched with
 * RecomFriActivityTest.row, where index 1 is the first comment. The third test also builds the
 * comment-writing screen from the intent that the title-bar button starts, and reloads the lists
 * by cycling the controller.
 */
package com.telvotia.fippedclassroom.fri.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullGridView;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.sliding.AbSlidingTabView;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.fragment.WeiboScreens;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DisCussActivityTest {
	/**
	 * Both are set by open. Each test calls open only after seeding the server, so the first load
	 * already sees the new rows.
	 */
	private ActivityController<DisCussActivity> controller;
	private DisCussActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
	}

	private void open() {
		controller = Robolectric.buildActivity(DisCussActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DisCussActivity.class).putExtra("activityId", 31)).setup();
		activity = controller.get();
	}

	/** The comments tab lists comments with their replies; replying to one sends it and shows it. */
	@Test
	public void repliesToAComment() throws Exception {
		// A top-level comment (parentId 0) whose text is stored with its ampersand escaped twice.
		// It lists first among the three comments.
		JSONObject escaped = new JSONObject();
		escaped.put("activityId", 31);
		escaped.put("parentId", 0);
		escaped.put("userId", 4);
		escaped.put("content", "1 &amp;lt; 2");
		escaped.put("time", "2026-03-05 08:00:00");
		StubServer.db().insert("discussions", escaped);
		open();
		AbPullListView comments = list(0, R.id.mListView);
		TestSession.waitFor(() -> WeiboScreens.rows(comments) == 3);
		View top = RecomFriActivityTest.row(comments, 1);
		// Shown with one level of entity escaping undone.
		assertEquals("1 &lt; 2", text(top, R.id.tv_mainContent));
		assertEquals("1 &lt; 2", text(RecomFriActivityTest.row(comments, 1), R.id.tv_mainContent)); // bound again: decoded once
		// The stored time is shown without its seconds.
		assertEquals("2026-03-05 08:00", text(top, R.id.tv_comment_time));
		assertEquals(View.VISIBLE, RecomFriActivityTest.row(comments, 2).findViewById(R.id.iv_disImage).getVisibility());
		View asked = RecomFriActivityTest.row(comments, 3);
		assertEquals("天气好的话我带相机", text(asked, R.id.tv_mainContent));
		assertEquals(1, ((ListView) asked.findViewById(R.id.lv_listView)).getAdapter().getCount());
		// Binding position 1 into the recycled view of row 3 must clear the nested reply list. It
		// should be left with no adapter at all, not with row 3's reply still in it.
		View reused = comments.getAdapter().getView(1, RecomFriActivityTest.row(comments, 3), comments); // a comment without replies
		assertNull(((ListView) reused.findViewById(R.id.lv_listView)).getAdapter());

		// The reply icon opens the bottom input bar. Submitting it empty gives only the
		// empty-comment toast.
		asked.findViewById(R.id.iv_comment_reply).performClick();
		View page = page(0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_bar).getVisibility());
		page.findViewById(R.id.sub_reply).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.sub_content)).setText("我也去");
		page.findViewById(R.id.sub_reply).performClick();
		TestSession.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page.findViewById(R.id.bottom_bar).getVisibility());
		// The list is refreshed after a successful reply. Row 3 is rebound until its nested list
		// holds two replies, with the new one second, showing the sender's name and a colon.
		TestSession.waitFor(() -> replies(RecomFriActivityTest.row(comments, 3)) == 2);
		View reply = ((ListView) RecomFriActivityTest.row(comments, 3).findViewById(R.id.lv_listView)).getAdapter()
				.getView(1, null, comments);
		assertEquals("小明:", text(reply, R.id.tv_CommentName));
		assertEquals("我也去", text(reply, R.id.tv_CommentContent));
		// On the server the answered comment is discussion 41. Its second child comes from user 1,
		// the signed-in student.
		List<JSONObject> children = StubServer.db().where("discussions", "parentId", 41);
		assertEquals(2, children.size());
		assertEquals(1, children.get(1).getIntValue("userId"));
	}

	/** The photo wall shows the comments' pictures; the people tab pages through who joined and offers to add strangers. */
	@Test
	public void showsPhotosAndPagesThroughPeople() throws Exception {
		// Eleven new users join activity 31, which gives 13 participants together with those
		// already seeded.
		for (int i = 0; i < 11; i++) {
			JSONObject user = new JSONObject();
			user.put("userName", "guest" + i);
			user.put("nickName", "访客" + i);
			user.put("role", 0);
			JSONObject joined = new JSONObject();
			joined.put("activityId", 31);
			joined.put("userId", StubServer.db().insert("users", user));
			StubServer.db().insert("participants", joined);
		}
		open();
		GridView photos = ((AbPullGridView) page(1).findViewById(R.id.gv)).getGridView();
		TestSession.waitFor(() -> photos.getAdapter().getCount() == 1);
		assertEquals("http://service.example/upload/activity/photo43.jpg", photos.getAdapter().getItem(0));

		AbPullListView people = list(2, R.id.mListView);
		// People come ten to a page: the first load shows 10, and the footer tap brings the other
		// 3.
		TestSession.waitFor(() -> WeiboScreens.rows(people) == 10);
		people.getFooterView().performClick();
		TestSession.waitFor(() -> WeiboScreens.rows(people) == 13);
		// Row 1 is leader1, shown with the add button. Row 2 is the signed-in user, who gets the
		// tag and no add button.
		View leader = RecomFriActivityTest.row(people, 1);
		View me = RecomFriActivityTest.row(people, 2);
		assertEquals("leader1", text(leader, R.id.tv_UserName));
		assertEquals(View.VISIBLE, leader.findViewById(R.id.add_fri).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.fri_tag).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.add_fri).getVisibility());

		leader.findViewById(R.id.add_fri).performClick();
		Intent apply = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriDetailApplyActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(4, ((FriendEntity) apply.getSerializableExtra("FriendEntity")).getId());
	}

	/** "写评论" opens the comment screen; a comment with a picture shows first and on the photo wall on return. */
	@Test
	public void writesACommentWithAPicture() throws Exception {
		open();
		AbPullListView comments = list(0, R.id.mListView);
		TestSession.waitFor(() -> WeiboScreens.rows(comments) == 2);
		// The title bar's add button starts the comment screen and passes the activity id as
		// actId.
		activity.getTitleBar().findViewById(R.id.btnAdd).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertEquals(31, asked.getIntExtra("actId", 0));
		ActivityController<PubActCommentActivity> write = Robolectric.buildActivity(PubActCommentActivity.class, asked).setup();
		PubActCommentActivity screen = write.get();
		// Sending with nothing written shows the write-comment prompt as a toast.
		screen.getTitleBar().findViewById(R.id.btnAdd).performClick();
		assertEquals(screen.getString(R.string.write_comment), ShadowToast.getTextOfLatestToast());

		// A small temp file is returned as the picked image, through the result of the picker
		// activity that the screen started.
		File picture = File.createTempFile("photo", ".jpg");
		Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
		screen.findViewById(R.id.iv_sendPicture).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		((EditText) screen.findViewById(R.id.etContent)).setText("今天的照片");
		screen.getTitleBar().findViewById(R.id.btnAdd).performClick();
		TestSession.waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
		// The new row is top-level, and its disImage names a file that the stub server stored.
		JSONObject written = StubServer.db().where("discussions", "content", "今天的照片").get(0);
		assertEquals(0, written.getIntValue("parentId"));
		assertNotNull(StubServer.db().file(written.getString("disImage")));

		// Returning to the screen reloads both tabs. The comments show three rows with the new one
		// first, and the photo wall shows two pictures with the new one first.
		controller.pause().stop().restart().start().resume();
		TestSession.waitFor(() -> WeiboScreens.rows(comments) == 3);
		assertEquals("今天的照片", text(RecomFriActivityTest.row(comments, 1), R.id.tv_mainContent));
		GridView photos = ((AbPullGridView) page(1).findViewById(R.id.gv)).getGridView();
		TestSession.waitFor(() -> photos.getAdapter().getCount() == 2);
		assertTrue(((String) photos.getAdapter().getItem(0)).endsWith(written.getString("disImage")));
	}

	/**
	 * Finds a tab's fragment by the tag the pager adapter gives it, which joins android:switcher,
	 * the pager id and the index, and returns the fragment's root view.
	 */
	private View page(int index) {
		AbSlidingTabView tabs = (AbSlidingTabView) activity.findViewById(R.id.mAbSlidingTabView);
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + tabs.getViewPager().getId() + ":" + index);
		return f.getView();
	}

	private AbPullListView list(int page, int id) {
		return (AbPullListView) page(page).findViewById(id);
	}

	/**
	 * Use only on a row whose comment has replies; a row without them has no nested adapter, as
	 * the first test shows.
	 */
	private static int replies(View row) {
		return ((ListView) row.findViewById(R.id.lv_listView)).getAdapter().getCount();
	}
}
