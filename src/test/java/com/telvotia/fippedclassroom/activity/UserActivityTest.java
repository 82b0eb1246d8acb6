/*
 * Tests of the user page, whose menu is a GridView handled by position: 0 logs out, 1 checks for a
 * software update, 2 opens About, 3 the friend requests and 4 the contacts, while the avatar opens
 * settings. The tap helper clicks a grid position directly, and each test reads the result from
 * started intents, dialogs, toasts, the stub server's tables or FLApplication.dbsp. Server state
 * is seeded before setup when the screen reads it on start, or between taps when each tap makes
 * its own request.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.fri.activity.FriendApplyListAllActivity;
import com.telvotia.malafippedclassroom.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	@Test
	public void showsTheServersExperienceTheAvatarAndTheFriendRequestBadge() throws Exception {
		TestSession.logIn("student1", "pass1");
		// The experience value and a pending request from user 4 to user 1 are seeded before setup
		// so the screen's first load sees them.
		StubServer.db().find("users", 1).put("experiencevalue", 60);
		StubServer.db().insert("friendApplications", JSON.parseObject("{\"userId\":4,\"friendId\":1,\"status\":\"pending\"}"));
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		ImageView avatarView = user.findViewById(R.id.user_image);
		// The unread count, the avatar bitmap and the experience text arrive independently, so all
		// three are awaited together.
		TestSession.waitFor(() -> user.userFriendApply.getUnreadedCount() == 1 && avatarView.getDrawable() instanceof BitmapDrawable
				&& "60".equals(((TextView) user.findViewById(R.id.tv_experence)).getText().toString()));
		// With 60 experience the tree image is the egg drawable, and the value is also cached
		// locally.
		assertEquals(R.drawable.egg, shadowOf(((ImageView) user.findViewById(R.id.iv_tree)).getDrawable()).getCreatedFromResId());
		assertEquals(60, FLApplication.dbsp.getInteger("experiencevalue").intValue());
		// Grid cell 3 is the friend-request item; building its view through the adapter shows the
		// badge with the unread count of 1.
		View badge = user.adapter.getView(3, null, (GridView) user.findViewById(R.id.gv_user_menu)).findViewById(R.id.unread_applyfri);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) badge).getText().toString());
	}

	@Test
	public void logOutClearsTheSessionAndAnotherUserLogsIn() throws Exception {
		TestSession.logIn("student1", "pass1");
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		tap(user, 0);
		// In the logout dialog the negative button is the one that proceeds; idling runs the
		// posted handler that clears the session.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FLApplication.dbsp.getBoolean("login"));
		// Logout leaves the cookie as an empty string and empties the shared class list before
		// returning to the splash screen.
		assertEquals("", FLApplication.dbsp.getString("cookie"));
		assertTrue(Constant.classList.isEmpty());
		assertEquals(SplashActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());

		// Logging in again as teacher1 through the login screen shows that the cleared state
		// allows a new session: id 2 and the teacher role are stored.
		LoginTest.logIn(LoginTest.launch(), "teacher1", "pass2");
		LoginTest.forgetContactsHelper();
		assertEquals(2, FLApplication.dbsp.getInteger("id").intValue());
		assertEquals(Constant.TEACHER, FLApplication.dbsp.getInteger("role").intValue());
	}

	@Test
	public void softwareUpdateRefusesAPackageNotSignedLikeTheApp() throws Exception {
		TestSession.logIn("student1", "pass1");
		// External storage is reported as mounted so the update path has a place to write the
		// download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		// The first release row is edited between taps: with 1.0 the check reports the latest
		// version, and with 1.1 the next tap brings the new-version dialog.
		StubServer.db().table("clientReleases").get(0).put("version", "1.0");
		tap(user, 1);
		TestSession.waitFor(() -> "您已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		StubServer.db().table("clientReleases").get(0).put("version", "1.1");
		tap(user, 1);
		TestSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本！版本：1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button starts a download shown in a progress dialog. Once it closes,
		// app_1.1.apk must be absent from external storage and no install activity started, which
		// is how a refused package shows.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		TestSession.waitFor(() -> !progress.isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "app_1.1.apk").exists());
		assertNull(shadowOf(user).getNextStartedActivity());
	}

	@Test
	public void gridAndAvatarOpenTheirScreens() throws Exception {
		TestSession.logIn("student1", "pass1");
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		tap(user, 2);
		assertEquals(UserAboutActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
		tap(user, 3);
		assertEquals(FriendApplyListAllActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
		tap(user, 4);
		assertEquals(ContactlistActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
		user.findViewById(R.id.user_image).performClick();
		// The intent the avatar started is passed to the settings screen, which shows the nickname
		// and hands the nickname and the login name as userName extras to the two edit screens.
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		assertEquals("小明", ((TextView) settings.findViewById(R.id.tv_UserName)).getText().toString());
		settings.findViewById(R.id.rl_user_name).performClick();
		Intent rename = shadowOf(settings).getNextStartedActivity();
		assertEquals(UserUpdateNameActivity.class.getName(), rename.getComponent().getClassName());
		assertEquals("小明", rename.getStringExtra("userName"));
		settings.findViewById(R.id.rl_user_password).performClick();
		Intent password = shadowOf(settings).getNextStartedActivity();
		assertEquals(UserUpdatePwdAcitvity.class.getName(), password.getComponent().getClassName());
		assertEquals("student1", password.getStringExtra("userName"));
	}

	@Test
	public void backTwiceExits() throws Exception {
		TestSession.logIn("student1", "pass1");
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		// The first back press only shows a toast and leaves the activity running; the second
		// press finishes it.
		user.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(user.isFinishing());
		user.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(user.isFinishing());
	}

	/**
	 * Clicks a grid item by position with no view; the position is passed as the id too, so the
	 * item listener receives the same number either way.
	 */
	private static void tap(UserActivity user, int position) {
		GridView grid = user.findViewById(R.id.gv_user_menu);
		grid.performItemClick(null, position, position);
	}
}
