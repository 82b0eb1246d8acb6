/*
 * Tests launch, login and registration, each starting from StubServer reset to its seed. launch
 * follows the launcher intent from SplashActivity to MainActivity. logIn fills the form and waits
 * for MainActivity to finish. The tests check the stored prefs and contacts, the server's message
 * for a bad password, the register form's password match check, and that a later launch skips the
 * form. After each test the UpdateContactUtils singleton is cleared by reflection.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.lang.reflect.Field;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.utils.UpdateContactUtils;
import com.telvotia.malafippedclassroom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void serverOnItsSeed() {
		StubServer.start();
		// Resetting after start brings the data back to the seed even when StubServer already
		// runs, so a registered user does not leak into other tests.
		StubServer.reset();
	}

	/** The login keeps UpdateContactUtils' singleton on this test's context; a phone keeps one process, tests do not. */
	@After
	public void forgetTheContactsHelper() throws Exception {
		forgetContactsHelper();
	}

	static void forgetContactsHelper() throws Exception {
		Field helper = UpdateContactUtils.class.getDeclaredField("mUpdateContactUtils");
		helper.setAccessible(true);
		// A null static field makes the next login build a new helper on the current test's
		// context.
		helper.set(null, null);
	}

	@Test
	public void launcherLeadsToTheLoginFormWhichLogsInAndLaterIsSkipped() throws Exception {
		Activity main = launch();
		logIn(main, "student1", "pass1");
		assertEquals(TabHostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// After login the prefs hold the session cookie the server sent and student1's id 1 and
		// nick 小明, and contact 2 is marked a friend.
		assertTrue(FLApplication.dbsp.getString("cookie").startsWith("JSESSIONID="));
		assertEquals(1, FLApplication.dbsp.getInteger("id").intValue());
		assertEquals("小明", FLApplication.dbsp.getString("nickName"));
		assertTrue(FLApplication.getInstance().getContactList().get("2").isFriend());

		// With login already stored, the second launch finishes MainActivity at once and goes
		// straight to the tab host.
		Activity again = launch();
		assertTrue(again.isFinishing());
		assertEquals(TabHostActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		Activity main = launch();
		type(main, R.id.username, "student1");
		type(main, R.id.password, "wrong");
		main.findViewById(R.id.btnLogin).performClick();
		// The toast text comes from the server's reply, so the test waits for it rather than
		// checking right after the click.
		TestSession.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(FLApplication.dbsp.getBoolean("login"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void registerRefusesMismatchedPasswordsThenTheNewUserLogsIn() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.mTvRegister).performClick();
		Activity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(register, R.id.username, "student9");
		type(register, R.id.password, "pass9");
		type(register, R.id.confirm_password, "pass8");
		register.findViewById(R.id.btnReg).performClick();
		// The mismatch is caught before any request, so the toast is present right after the
		// click.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.confirm_password, "pass9");
		register.findViewById(R.id.btnReg).performClick();
		// The register screen finishes after the server accepts; the new user then logs in on the
		// same MainActivity.
		TestSession.waitFor(register::isFinishing);
		logIn(main, "student9", "pass9");
		// A newly registered user's nickName equals the user name.
		assertEquals("student9", FLApplication.dbsp.getString("nickName"));
	}

	/** The manifest's launcher activity, then the screen it hands on to. */
	static Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher must be SplashActivity, which finishes itself; the intent it started builds
		// MainActivity.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** Types the user's name and password into the login form, taps login and waits for the tab host. */
	static void logIn(Activity main, String userName, String password) throws Exception {
		type(main, R.id.username, userName);
		type(main, R.id.password, password);
		main.findViewById(R.id.btnLogin).performClick();
		// MainActivity finishes when login succeeds, which ends the wait.
		TestSession.waitFor(main::isFinishing);
		assertTrue(FLApplication.dbsp.getBoolean("login"));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
