package com.telvotia.fippedclassroom.fri.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.FLApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Signs a second seed user in on the running server stand-in, keeping its state (TestSession.logIn resets it). */
final class FriTestUsers {
	private FriTestUsers() {
	}

	static void switchTo(String userName, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://classroom.example//MLKT/Login.do?").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("userName=" + userName + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		JSONObject user = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("userInfo");
		FLApplication.dbsp.putString("cookie", c.getHeaderField("Set-Cookie").split(";")[0] + ";");
		FLApplication.dbsp.putInteger("id", user.getIntValue("id"));
		FLApplication.dbsp.putInteger("role", user.getIntValue("role"));
		FLApplication.dbsp.putString("nickName", user.getString("nickName"));
	}
}
