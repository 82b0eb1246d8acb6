/*
 * Walks a friend application through both sides. applyTo sends it from the applicant's profile
 * screen. The test then switches the session to leader1 (user 4), opens the application list and
 * answers through the screen that openAccept starts. The first test accepts, checks the friendship
 * on the server in both directions and in the app's contact list, and then checks that the list
 * reloads empty. The second test rejects and checks that a second answer to the same application
 * is refused.
 */
package com.telvotia.fippedclassroom.fri.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.fragment.WeiboScreens;
import com.telvotia.fippedclassroom.fri.model.ApplyFriendEntity;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriendApplyListAllActivityTest {

	/** student1 applies to leader1; leader1 sees the application, accepts it, and both are friends; the list is then empty. */
	@Test
	public void acceptedApplicationMakesFriends() throws Exception {
		TestSession.logIn("student1", "pass1");
		applyTo(4, "leader1");
		// The stub server state carries over the session switch, so leader1's list holds the
		// application just sent.
		TestSession.switchTo("leader1", "pass4");
		ActivityController<FriendApplyListAllActivity> controller = Robolectric.buildActivity(FriendApplyListAllActivity.class).setup();
		AbPullListView list = (AbPullListView) controller.get().findViewById(R.id.mListView);
		TestSession.waitFor(() -> WeiboScreens.rows(list) == 1);
		// Index 1 is the only application. Its row shows the applicant's name, type, city and main
		// class.
		View row = RecomFriActivityTest.row(list, 1);
		assertEquals("小明", text(row, R.id.tv_UserName));
		assertEquals("学生", text(row, R.id.tv_UserType));
		assertEquals("北京", text(row, R.id.tv_CityName));
		assertEquals("初一(1)班", text(row, R.id.tv_mainClassName));

		FriDetailAcceptActivity accept = openAccept(controller, row);
		assertEquals("小明", ((TextView) accept.findViewById(R.id.tv_UserName)).getText().toString());
		// Agreeing finishes the accept screen at once. The success toast comes only after the
		// server answers, which is why the wait follows the finish check.
		accept.findViewById(R.id.bt_agree).performClick();
		assertTrue(accept.isFinishing());
		TestSession.waitFor(() -> "同意添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server marks the application accepted and records the friendship in both directions,
		// user 1 to 4 and 4 to 1.
		assertEquals("accepted", StubServer.db().where("friendApplications", "friendId", 4).get(0).getString("status"));
		assertTrue(StubServer.db().where("friendships", "userId", 1).stream().anyMatch(f -> f.getIntValue("friendId") == 4));
		assertTrue(StubServer.db().where("friendships", "userId", 4).stream().anyMatch(f -> f.getIntValue("friendId") == 1));
		// The contact list, keyed by user id as a string, must gain user 1 flagged as a friend.
		TestSession.waitFor(() -> FLApplication.getInstance().getContactList().containsKey("1")
				&& FLApplication.getInstance().getContactList().get("1").isFriend());

		// Reset so that the wait below matches a toast from the reload, not the accept toast.
		ShadowToast.reset();
		// Pausing and resuming reloads the list. With the application answered, it comes back
		// empty and says so in a toast.
		controller.pause().resume();
		TestSession.waitFor(() -> "暂无任何申请记录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, WeiboScreens.rows(list));
	}

	/** leader1 rejects student2's application: no friendship, and the application cannot be answered twice. */
	@Test
	public void rejectedApplicationLeavesStrangers() throws Exception {
		TestSession.logIn("student2", "pass3");
		applyTo(4, "leader1");
		TestSession.switchTo("leader1", "pass4");
		ActivityController<FriendApplyListAllActivity> controller = Robolectric.buildActivity(FriendApplyListAllActivity.class).setup();
		AbPullListView list = (AbPullListView) controller.get().findViewById(R.id.mListView);
		TestSession.waitFor(() -> WeiboScreens.rows(list) == 1);
		View row = RecomFriActivityTest.row(list, 1);
		assertEquals("小红", text(row, R.id.tv_UserName));

		openAccept(controller, row).findViewById(R.id.bt_refuse).performClick();
		TestSession.waitFor(() -> "拒绝添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// student2 is user 3 on the server. The application is marked rejected, and no friendship
		// from 4 to 3 exists.
		assertEquals("rejected", StubServer.db().where("friendApplications", "userId", 3).get(0).getString("status"));
		assertFalse(StubServer.db().where("friendships", "userId", 4).stream().anyMatch(f -> f.getIntValue("friendId") == 3));

		ShadowToast.reset();
		// The same row opens the accept screen again. Agreeing now gets the already-handled answer
		// instead of a friendship.
		openAccept(controller, row).findViewById(R.id.bt_agree).performClick();
		TestSession.waitFor(() -> "这条好友申请已经处理过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The signed-in user sends a friend application from the profile screen. */
	private static void applyTo(int id, String userName) throws Exception {
		// Only the id and user name are set. The toast is cleared afterwards so the caller's next
		// wait cannot match this one.
		FriendEntity friend = new FriendEntity();
		friend.setId(id);
		friend.setUserName(userName);
		FriDetailApplyActivity apply = Robolectric.buildActivity(FriDetailApplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriDetailApplyActivity.class).putExtra("FriendEntity", friend))
				.setup().get();
		apply.findViewById(R.id.bt_agree).performClick();
		TestSession.waitFor(() -> "申请发送成功~".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Taps the row's button and opens the screen it starts. */
	private static FriDetailAcceptActivity openAccept(ActivityController<FriendApplyListAllActivity> controller, View row) {
		// Besides opening the screen, this checks that the started intent targets the accept
		// screen. It also checks that the intent carries the first server application whose
		// friendId is 4, so both tests rely on that row being the one listed.
		row.findViewById(R.id.add_fri).performClick();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(FriDetailAcceptActivity.class.getName(), next.getComponent().getClassName());
		ApplyFriendEntity entity = (ApplyFriendEntity) next.getExtras().getSerializable("ApplyFriendEntity");
		assertEquals(StubServer.db().where("friendApplications", "friendId", 4).get(0).getIntValue("id"), entity.getId());
		return Robolectric.buildActivity(FriDetailAcceptActivity.class, next).setup().get();
	}
}
