/*
 * Robolectric tests of the tabbed home screen. Each test logs in through TestSession, builds
 * TabHostActivity and checks what it does on start: the five tabs and the push alias and tags
 * taken from the user's classes, opening the tab a notification names, and handling a lost login.
 * Push and notification state is read back through JPushInterface and Robolectric shadows rather
 * than through the UI.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.boradcast.ClickReceiver;
import com.telvotia.fippedclassroom.utils.NotificationUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TabHostActivityTest {

	@Test
	public void fiveTabsAndTheUsersClassesWithPushAliasAndTags() throws Exception {
		TestSession.logIn("student1", "pass1");
		TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		TabHost tabs = host.getTabHost();
		// Every one of the five tab tags must have a spec; the tag is the assertion message, so a
		// failure names the missing tab.
		for (String tag : new String[] {TabHostActivity.MSG, TabHostActivity.STUDY, TabHostActivity.CONTACT, TabHostActivity.FRIPLAY, TabHostActivity.USERATY}) {
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		}
		// A plain start, with no intent extras, selects index 0.
		assertEquals(0, tabs.getCurrentTab());
		// The class list fills asynchronously after start, so the test waits for student1's two
		// classes before reading push state; the alias is the user name, and there is one tag for
		// each of the two classes.
		TestSession.waitFor(() -> Constant.classList.size() == 2);
		assertEquals("student1", JPushInterface.getAlias(host));
		assertEquals(new HashSet<>(Arrays.asList("11", "12")), JPushInterface.getTags(host));
	}

	@Test
	public void aNotificationClickOpensTheTabItNames() throws Exception {
		TestSession.logIn("student1", "pass1");
		Context app = RuntimeEnvironment.getApplication();
		// The notification is posted and its content intent fired as a user tap would do it. The
		// started intent is then handed to a fresh TabHostActivity to see which tab it selects.
		NotificationUtils.showNotification(app, "好友邀请", "小红邀请你参加活动");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		n.contentIntent.send();
		// The pending intent is delivered asynchronously, so this peeks without consuming until a
		// start appears, and the next line takes it.
		TestSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class, started).setup().get();
		// Opening from this notification selects index 3, resets the stored message count to 0 and
		// removes the notification.
		assertEquals(3, host.getTabHost().getCurrentTab());
		assertEquals(0, FLApplication.dbsp.getInteger("msgCount").intValue());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// A click broadcast sent after the notification was handled must start nothing; the
		// earlier start was already taken off the queue, so null means no new one.
		new ClickReceiver().onReceive(app, new Intent(app, ClickReceiver.class));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aLostLoginShowsTheNoticeAndReturnsToTheLoginScreen() throws Exception {
		TestSession.logIn("student1", "pass1");
		// Clearing the login flag after a successful login makes the activity treat the session as
		// lost when it starts.
		FLApplication.dbsp.putBoolean("login", false);
		TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现您的账号异常登录！", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click handler posts work to the main looper; idling runs it so the
		// login-screen start, the finish and the push stop can be observed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
		assertTrue(JPushInterface.isPushStopped(host));
	}
}
