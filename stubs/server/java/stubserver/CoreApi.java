// Server stand-in: log-in (session cookie) and the user's classes.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CoreApi {
	private CoreApi() {
	}

	static void register(Routes r) {
		Route login = CoreApi::login;
		r.on("/MLKT/Login.do", login);
		r.on("/login.action", login);
		r.on("/reverse/getUserClassid.action", req -> {
			JSONObject answer = new JSONObject();
			answer.put("classInfoList", classesOf(req.user()));
			return Reply.json(answer);
		});
	}

	/** The user named by userName with that password: its userInfo and a new session; else an errorMessage. */
	static Reply login(Request req) {
		JSONObject answer = new JSONObject();
		for (JSONObject user : StubServer.db().where("users", "userName", req.param("userName"))) {
			if (user.getString("password").equals(req.param("password"))) {
				JSONObject info = new JSONObject();
				for (String key : new String[] {"id", "userName", "role", "nickName", "experiencevalue", "maxImageURL"}) {
					info.put(key, user.get(key));
				}
				answer.put("status", "ok");
				answer.put("userInfo", info);
				return Reply.json(answer).withSession(user.getIntValue("id"));
			}
		}
		answer.put("status", "error");
		answer.put("errorMessage", "用户名或密码错误");
		return Reply.json(answer);
	}

	/** The classes whose "members" hold the user's id. */
	static List<JSONObject> classesOf(JSONObject user) {
		List<JSONObject> found = new ArrayList<>();
		if (user == null) return found;
		for (JSONObject c : StubServer.db().table("classes")) {
			if (c.getJSONArray("members").contains(user.getIntValue("id"))) {
				JSONObject row = new JSONObject();
				row.put("id", c.get("id"));
				row.put("classname", c.get("classname"));
				row.put("classtype", c.get("classtype"));
				found.add(row);
			}
		}
		return found;
	}
}
