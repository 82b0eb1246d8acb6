package com.telvotia.fippedclassroom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Tests' set-up: the server stand-in on its seed, a signed-in seed user, and waiting for answers. */
public final class TestSession {
	private TestSession() {
	}

	/** Starts the server stand-in afresh and signs the user in, storing cookie and prefs as the login screen does. */
	public static void logIn(String userName, String password) throws Exception {
		StubServer.start();
		StubServer.reset();
		switchTo(userName, password);
	}

	/** Signs another user in on the running server stand-in, keeping its state. */
	public static void switchTo(String userName, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://classroom.example//MLKT/Login.do?").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("userName=" + userName + "&password=" + password + "&inJson=true").getBytes(StandardCharsets.UTF_8));
		}
		JSONObject user = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("userInfo");
		String session = c.getHeaderField("Set-Cookie").split(";")[0];
		FLApplication.dbsp.putString("cookie", session + ";");
		FLApplication.dbsp.putString("userName", userName);
		FLApplication.dbsp.putString("password", password);
		FLApplication.dbsp.putString("JuserName", user.getString("userName"));
		FLApplication.dbsp.putBoolean("login", true);
		FLApplication.dbsp.putInteger("role", user.getIntValue("role"));
		FLApplication.dbsp.putInteger("id", user.getIntValue("id"));
		FLApplication.dbsp.putString("nickName", user.getString("nickName"));
		FLApplication.dbsp.putInteger("experiencevalue", user.getIntValue("experiencevalue"));
		FLApplication.dbsp.putString("minImageURL", user.getString("maxImageURL"));
	}

	/** Idles the main looper until the condition holds; fails after about ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}
}
