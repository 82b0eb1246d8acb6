// Server stand-in: registration, the user's own account (experience, nickname, password) and the client version.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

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
		r.on("/reverse/modifyPassword.action", req -> change(req, "password", "password"));
		r.on("/reverse/modifyNickName.action", req -> change(req, "nickName", "nickName"));
		r.on("/client/getClientVersion.action", req -> {
			JSONObject release = release("client", req.param("client"));
			if (release == null) return Reply.status(404, "no client " + req.param("client"));
			JSONObject answer = new JSONObject();
			answer.put("version", release.getString("version"));
			return Reply.json(answer);
		});
		// the package of each release in the seed, at the path the client builds from its version
		for (JSONObject seeded : StubServer.db().table("clientReleases")) {
			final String version = seeded.getString("version");
			r.on("/upload/resources/app_" + version + ".apk", req -> {
				JSONObject release = release("version", version);
				return release == null ? Reply.status(404, "no release " + version)
						: Reply.bytes(Base64.getDecoder().decode(release.getString("apk")));
			});
		}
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

	/** Sets the session user's field to the request's param. */
	private static Reply change(Request req, String field, String param) {
		JSONObject user = req.user();
		String value = req.param(param);
		if (user == null) return Reply.status(403, "not logged in");
		if (value == null || value.isEmpty()) return Reply.status(400, "no " + param);
		synchronized (StubServer.db()) {
			user.put(field, value);
		}
		JSONObject answer = new JSONObject();
		answer.put("result", true);
		return Reply.json(answer);
	}

	/** The newest (last) release row whose key has that value. */
	private static JSONObject release(String key, String value) {
		java.util.List<JSONObject> rows = StubServer.db().where("clientReleases", key, value);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}
}
