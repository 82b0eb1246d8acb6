package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

	@Test
	public void registerRefusesMismatchedPasswordsThenAddsTheUser() throws Exception {
		TestSession.logIn("student1", "pass1");
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.username, "student9");
		type(register, R.id.password, "pass9");
		type(register, R.id.confirm_password, "pass8");
		register.findViewById(R.id.btnReg).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.confirm_password, "pass9");
		register.findViewById(R.id.btnReg).performClick();
		TestSession.waitFor(register::isFinishing);
		assertEquals("pass9", StubServer.db().where("users", "userName", "student9").get(0).getString("password"));
	}

	@Test
	public void nicknameIsSentAndStored() throws Exception {
		TestSession.logIn("student1", "pass1");
		Intent intent = new Intent().putExtra("userName", "小明");
		Activity rename = Robolectric.buildActivity(UserUpdateNameActivity.class, intent).setup().get();
		assertEquals("小明", ((EditText) rename.findViewById(R.id.et_username)).getText().toString());
		type(rename, R.id.et_username, "明明");
		rename.findViewById(R.id.bt_updateName).performClick();
		TestSession.waitFor(rename::isFinishing);
		assertEquals("明明", FLApplication.dbsp.getString("nickName"));
		assertEquals("明明", StubServer.db().find("users", 1).getString("nickName"));
	}

	@Test
	public void userInfoScreenSetsThePasswordEnteredTwice() throws Exception {
		TestSession.logIn("student2", "pass3");
		Activity info = Robolectric.buildActivity(UserInfoLoginActivity.class).setup().get();
		type(info, R.id.et_settingPwd, "new3");
		type(info, R.id.ed_ensurePwd, "other");
		info.findViewById(R.id.btnUserInfoComplete).performClick();
		assertEquals("两次输入密码不正确", ShadowToast.getTextOfLatestToast());
		type(info, R.id.ed_ensurePwd, "new3");
		info.findViewById(R.id.btnUserInfoComplete).performClick();
		TestSession.waitFor(info::isFinishing);
		assertEquals("new3", StubServer.db().find("users", 3).getString("password"));
		assertEquals("new3", FLApplication.dbsp.getString("password"));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
