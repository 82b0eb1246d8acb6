// Server stand-in: friendships and friend applications (recommended friends, apply, list, accept, reject, count).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * State: table "friendships" holds one row {userId, friendId} per direction (a pair of friends is
 * two rows, so the friends of U are the rows whose userId is U); table "friendApplications" holds
 * {id, userId (applicant), friendId (asked), message, status pending|accepted|rejected, fromDevice,
 * createTime}; table "userProfiles" holds {userId, schoolName, cityName} for the profile fields the
 * users table has not.
 */
final class FriendsApi {
	private FriendsApi() {
	}

	static void register(Routes r) {
		r.on("/friendship/recommendedFriends.do", FriendsApi::recommended);
		r.on("/friendship/addFriendApply.do", FriendsApi::apply);
		r.on("/friendship/friendApply.do", FriendsApi::applications);
		r.on("/friendship/friendApplyCount.do", req -> {
			JSONObject answer = new JSONObject();
			answer.put("total", pendingTo(me(req)).size());
			return Reply.json(answer);
		});
		r.on("/friendship/accept.do", req -> decide(req, "accepted"));
		r.on("/friendship/reject.do", req -> decide(req, "rejected"));
	}

	/** The session user's id; without a session, the userId the request names (-1 if none). */
	static int me(Request req) {
		JSONObject user = req.user();
		return user != null ? user.getIntValue("id") : req.intParam("userId", -1);
	}

	static boolean areFriends(int a, int b) {
		for (JSONObject f : StubServer.db().where("friendships", "userId", a)) {
			if (f.getIntValue("friendId") == b) return true;
		}
		return false;
	}

	/** The ids of the user's friends, in the order they became friends. */
	static List<Integer> friendsOf(int userId) {
		List<Integer> ids = new ArrayList<>();
		for (JSONObject f : StubServer.db().where("friendships", "userId", userId)) ids.add(f.getIntValue("friendId"));
		return ids;
	}

	/** A user as the friend lists give it (FriendEntity), isFriend relative to the viewer. */
	static JSONObject friendRow(JSONObject user, int viewerId) {
		int id = user.getIntValue("id");
		JSONObject profile = profile(id);
		JSONObject row = new JSONObject(true);
		row.put("id", id);
		row.put("userName", user.getString("userName"));
		row.put("nickName", user.getString("nickName"));
		row.put("role", user.getIntValue("role"));
		row.put("cityName", profile.getString("cityName"));
		row.put("schoolName4WB", profile.getString("schoolName"));
		row.put("mainClassName", mainClassName(id));
		row.put("middleImageURL", user.getString("maxImageURL"));
		row.put("isFriend", areFriends(viewerId, id));
		return row;
	}

	static JSONObject profile(int userId) {
		List<JSONObject> found = StubServer.db().where("userProfiles", "userId", userId);
		return found.isEmpty() ? new JSONObject() : found.get(0);
	}

	/** The name of the first class the user belongs to, or "" when none. */
	static String mainClassName(int userId) {
		for (JSONObject c : StubServer.db().table("classes")) {
			if (c.getJSONArray("members") != null && c.getJSONArray("members").contains(userId)) return c.getString("classname");
		}
		return "";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Everyone but the user and the user's friends, by id. */
	private static Reply recommended(Request req) {
		int me = me(req);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject user : StubServer.db().table("users")) {
			int id = user.getIntValue("id");
			if (id != me && !areFriends(me, id)) rows.add(friendRow(user, me));
		}
		return Reply.page(rows, req);
	}

	/** A pending application from the user to friendId; answers exactly true, or false when it cannot be. */
	private static Reply apply(Request req) {
		int me = me(req);
		int friendId = req.intParam("friendId", -1);
		if (me < 0 || friendId == me || StubServer.db().find("users", friendId) == null || areFriends(me, friendId)) {
			return Reply.text("false");
		}
		for (JSONObject a : StubServer.db().where("friendApplications", "userId", me)) {
			// a second application to the same person while the first waits: that one stands
			if (a.getIntValue("friendId") == friendId && "pending".equals(a.getString("status"))) return Reply.text("true");
		}
		JSONObject a = new JSONObject();
		a.put("userId", me);
		a.put("friendId", friendId);
		a.put("message", req.param("message"));
		a.put("status", "pending");
		a.put("fromDevice", req.param("fromDevice"));
		a.put("createTime", now());
		StubServer.db().insert("friendApplications", a);
		return Reply.text("true");
	}

	/** Pending applications to the user, newest first. */
	static List<JSONObject> pendingTo(int userId) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : StubServer.db().where("friendApplications", "friendId", userId)) {
			if ("pending".equals(a.getString("status"))) found.add(0, a);
		}
		return found;
	}

	private static Reply applications(Request req) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : pendingTo(me(req))) {
			JSONObject from = StubServer.db().find("users", a.getIntValue("userId"));
			int fromId = from.getIntValue("id");
			JSONObject profile = profile(fromId);
			JSONObject row = new JSONObject(true);
			row.put("id", a.getIntValue("id"));
			row.put("name", from.getString("nickName"));
			row.put("image", from.getString("maxImageURL"));
			row.put("userRole", from.getIntValue("role"));
			row.put("schoolName", profile.getString("schoolName"));
			row.put("cityName", profile.getString("cityName"));
			row.put("mainClassName", mainClassName(fromId));
			row.put("message", a.getString("message"));
			rows.add(row);
		}
		return Reply.page(rows, req);
	}

	/** Accepts or rejects the pending application id addressed to the session user. */
	private static Reply decide(Request req, String status) {
		JSONObject a = StubServer.db().find("friendApplications", req.intParam("id", -1));
		JSONObject user = req.user();
		if (user == null) return ActivitiesApi.code(401, "请先登录");
		if (a == null || a.getIntValue("friendId") != user.getIntValue("id")) return ActivitiesApi.code(500, "没有这条好友申请");
		if (!"pending".equals(a.getString("status"))) return ActivitiesApi.code(500, "这条好友申请已经处理过了");
		a.put("status", status);
		int me = user.getIntValue("id");
		int other = a.getIntValue("userId");
		if ("accepted".equals(status) && !areFriends(me, other)) {
			befriend(me, other);
			ActivitiesApi.track("FRIEND", me, 0, other, req.param("fromDevice"));
		}
		return ActivitiesApi.code(200, "accepted".equals(status) ? "已添加为好友" : "已拒绝");
	}

	static void befriend(int a, int b) {
		JSONObject ab = new JSONObject();
		ab.put("userId", a);
		ab.put("friendId", b);
		StubServer.db().insert("friendships", ab);
		JSONObject ba = new JSONObject();
		ba.put("userId", b);
		ba.put("friendId", a);
		StubServer.db().insert("friendships", ba);
	}
}
