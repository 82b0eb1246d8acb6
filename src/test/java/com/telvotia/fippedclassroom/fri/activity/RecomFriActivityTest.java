/*
 * Checks student1's recommend-friends screen. It lists users who are not student1's friends at ten
 * per page, a footer tap loads the next page, and a tapped row opens the friend-apply screen with
 * that user. setUp adds nine guest users, so with the three seeded non-friends there are twelve
 * rows over two pages. row() is package-visible and shared with the other list tests here.
 */
package com.telvotia.fippedclassroom.fri.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecomFriActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
		// The nine users have role 3, user names guest0 to guest8 and nick names 访客0 to 访客8.
		for (int i = 0; i < 9; i++) {
			JSONObject user = new JSONObject();
			user.put("userName", "guest" + i);
			user.put("nickName", "访客" + i);
			user.put("role", 3);
			StubServer.db().insert("users", user);
		}
	}

	/** Non-friends of student1 (student2, leader1, parent1 and nine guests) over two pages; a tapped row opens its profile. */
	@Test
	public void listsRecommendedFriendsOverTwoPagesAndOpensOne() throws Exception {
		RecomFriActivity activity = Robolectric.setupActivity(RecomFriActivity.class);
		AbPullListView list = (AbPullListView) activity.findViewById(R.id.mListView);
		// The first page holds 10 of the 12 recommended users.
		TestSession.waitFor(() -> WeiboScreens.rows(list) == 10);
		assertEquals("student2", name(list, 1));
		assertEquals("学生", ((TextView) row(list, 1).findViewById(R.id.tv_UserType)).getText().toString());

		list.getFooterView().performClick();
		// One footer tap adds the remaining 2. The last row is guest8, the last one inserted.
		TestSession.waitFor(() -> WeiboScreens.rows(list) == 12);
		assertEquals("guest8", name(list, 12));

		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriDetailApplyActivity.class.getName(), next.getComponent().getClassName());
		// Row 1 is student2, whose id is 3.
		assertEquals(3, ((FriendEntity) next.getSerializableExtra("FriendEntity")).getId());
	}

	/**
	 * Builds a fresh row view (no view to reuse) at the given adapter position. Callers number
	 * data rows from 1.
	 */
	static android.view.View row(AbPullListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String name(AbPullListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_UserName)).getText().toString();
	}
}
