/*
 * Tests of the account-editing screens against the stub server: renaming, changing the password
 * from settings, and setting a password from the switch-login screen. Each test builds its screen
 * with the userName extra the settings screen passes, types through LoginTest.type and clicks
 * submit. It then checks both the value stored locally in FLApplication.dbsp and the user row on
 * the stub server, so a change is shown to have gone over the network as well as into local
 * storage.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

	@Test
	public void nicknameIsSentAndStored() throws Exception {
		TestSession.logIn("student1", "pass1");
		Intent intent = new Intent().putExtra("userName", "小明");
		Activity rename = Robolectric.buildActivity(UserUpdateNameActivity.class, intent).setup().get();
		// The field is prefilled from the userName extra, so this confirms the extra is read.
		assertEquals("小明", ((EditText) rename.findViewById(R.id.et_username)).getText().toString());
		type(rename, R.id.et_username, "明明");
		rename.findViewById(R.id.bt_updateName).performClick();
		// The screen closes only after the server answers, so waiting for isFinishing orders the
		// two stored-value checks after the request; row 1 on the stub server is student1.
		TestSession.waitFor(rename::isFinishing);
		assertEquals("明明", FLApplication.dbsp.getString("nickName"));
		assertEquals("明明", StubServer.db().find("users", 1).getString("nickName"));
	}

	@Test
	public void passwordChangeRefusesWrongInputThenChangesAndLogsOut() throws Exception {
		TestSession.logIn("student1", "pass1");
		Intent intent = new Intent().putExtra("userName", "student1");
		Activity pwd = Robolectric.buildActivity(UserUpdatePwdAcitvity.class, intent).setup().get();
		assertEquals("student1", ((TextView) pwd.findViewById(R.id.tv_username)).getText().toString());
		// First attempt: wrong current password with a matching new pair, refused with a toast.
		type(pwd, R.id.et_current_pwd, "nope");
		type(pwd, R.id.et_new_pwd, "new1");
		type(pwd, R.id.et_new_repwd, "new1");
		pwd.findViewById(R.id.bt_updatepwd).performClick();
		assertEquals("当前密码不正确", ShadowToast.getTextOfLatestToast());
		// Second attempt: the current password is right but the repeat no longer matches new1, so
		// the mismatch toast is shown.
		type(pwd, R.id.et_current_pwd, "pass1");
		type(pwd, R.id.et_new_repwd, "new2");
		pwd.findViewById(R.id.bt_updatepwd).performClick();
		assertEquals("两次输入密码不正确", ShadowToast.getTextOfLatestToast());
		// Third attempt passes both checks; in the confirmation dialog the negative button is the
		// one that logs out and returns to MainActivity.
		type(pwd, R.id.et_new_pwd, "new1");
		type(pwd, R.id.et_new_repwd, "new1");
		pwd.findViewById(R.id.bt_updatepwd).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
		assertFalse(FLApplication.dbsp.getBoolean("login"));
		// The server copy of the password updates asynchronously, hence the wait.
		TestSession.waitFor(() -> "new1".equals(StubServer.db().find("users", 1).getString("password")));
	}

	@Test
	public void switchLoginScreenLeadsToSettingThePasswordTwice() throws Exception {
		// student2 is row 3 on the stub server, as the final check shows.
		TestSession.logIn("student2", "pass3");
		Activity swich = Robolectric.buildActivity(SwichLoginActivity.class).setup().get();
		swich.findViewById(R.id.btnUserSetting).performClick();
		// The intent the switch-login screen started is reused to build the next screen, so it
		// carries whatever extras that screen set.
		Activity info = Robolectric.buildActivity(UserInfoLoginActivity.class, shadowOf(swich).getNextStartedActivity()).setup().get();
		type(info, R.id.et_settingPwd, "new3");
		// A mismatched confirmation is refused first; only after the same value is typed again
		// does the screen submit and finish.
		type(info, R.id.ed_ensurePwd, "other");
		info.findViewById(R.id.btnUserInfoComplete).performClick();
		assertEquals("两次输入密码不正确", ShadowToast.getTextOfLatestToast());
		type(info, R.id.ed_ensurePwd, "new3");
		info.findViewById(R.id.btnUserInfoComplete).performClick();
		TestSession.waitFor(info::isFinishing);
		assertEquals("new3", StubServer.db().find("users", 3).getString("password"));
		assertEquals("new3", FLApplication.dbsp.getString("password"));
	}
}
