// Server stand-in: registration, the user's own account (experience, nickname, password) and the client version
// (its package is a stored file, upload/resources/app_<version>.apk).
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class UserApi {
	private UserApi() {
	}

	static void register(Routes r) {
		r.on("/MLKT/Register.do", UserApi::registerUser);
		r.on("/reverse/selExperienceVaule.action", req -> {
			JSONObject user = req.user();
			if (user == null) return Reply.status(403, "not logged in");
			JSONObject answer = new JSONObject();
			answer.put("experience", user.getIntValue("experiencevalue"));
			answer.put("petimage", user.getString("petimage") == null ? "" : user.getString("petimage"));
			return Reply.json(answer);
		});
		r.on("/reverse/modifyPassword.action", req -> change(req, "password"));
		r.on("/reverse/modifyNickName.action", req -> change(req, "nickName"));
		r.on("/client/getClientVersion.action", req -> {
			JSONObject release = release(req.param("client"));
			if (release == null) return Reply.status(404, "no client " + req.param("client"));
			JSONObject answer = new JSONObject();
			answer.put("version", release.getString("version"));
			return Reply.json(answer);
		});
	}

	/** A new user (role student) under a free userName, in the answer style of Login.do. */
	static Reply registerUser(Request req) {
		String userName = req.param("userName");
		String password = req.param("password");
		JSONObject answer = new JSONObject();
		if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) {
			answer.put("status", "error");
			answer.put("errorMessage", "用户名和密码不能为空");
		} else if (!StubServer.db().where("users", "userName", userName.trim()).isEmpty()) {
			answer.put("status", "error");
			answer.put("errorMessage", "用户名已存在");
		} else {
			JSONObject user = new JSONObject();
			user.put("userName", userName.trim());
			user.put("password", password);
			user.put("role", 0);
			user.put("nickName", userName.trim());
			user.put("experiencevalue", 0);
			user.put("maxImageURL", "");
			StubServer.db().insert("users", user);
			answer.put("status", "ok");
		}
		return Reply.json(answer);
	}

	/** Sets the session user's field to the request's param of that name. */
	private static Reply change(Request req, String field) {
		JSONObject user = req.user();
		String value = req.param(field);
		if (user == null) return Reply.status(403, "not logged in");
		if (value == null || value.isEmpty()) return Reply.status(400, "no " + field);
		synchronized (StubServer.db()) {
			user.put(field, value);
		}
		JSONObject answer = new JSONObject();
		answer.put("result", true);
		return Reply.json(answer);
	}

	/** The newest (last) release row of that client. */
	private static JSONObject release(String client) {
		java.util.List<JSONObject> rows = StubServer.db().where("clientReleases", "client", client);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}
}
