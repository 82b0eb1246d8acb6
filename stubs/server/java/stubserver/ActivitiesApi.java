// Server stand-in: activities (publish, lists, invitations, joining, cancelling), their discussion, photos and people, the news feed.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * State: "activities" {id, organizer, name, eventStartDate, eventEndDate, location, description,
 * visible (2 open, 1 friends, 0 invited only), maxMembers, coverImage, status ACTIVE|CANCLE|CLOSE,
 * fromDevice, createTime}; "participants" {activityId, userId}; "invitations" {id, activityId,
 * inviteeId, inviterId, status INVITE|HESITATE|ACCEPT|REJECT}; "discussions" {id, activityId,
 * parentId (0 = top level), userId, content, disImage, time}; "tracks" (the news feed) {id, type
 * PROMOTE|REPLY|ATTEND|FRIEND, userId, activityId, relateUserId, fromDevice, createTime};
 * "privateLetters" {fromUserId, recipient, message, hottype, createTime}. Lists are newest first.
 */
final class ActivitiesApi {
	private ActivitiesApi() {
	}

	static void register(Routes r) {
		r.on("/activity/uploadPic.do", ActivitiesApi::uploadPic);
		r.on("/activity/promoteActivity.do", ActivitiesApi::promote);
		r.on("/activity/recentActTracks.do", ActivitiesApi::news);
		r.on("/activity/myAttendActivity.do", req -> {
			int me = FriendsApi.me(req);
			return list(req, a -> isParticipant(a.getIntValue("id"), me));
		});
		r.on("/activity/friendsActivity.do", req -> {
			int me = FriendsApi.me(req);
			return list(req, a -> FriendsApi.areFriends(me, a.getIntValue("organizer"))
					&& (a.getIntValue("visible") >= 1 || invitation(a.getIntValue("id"), me) != null));
		});
		r.on("/activity/myOrganizedActivity.do", req -> {
			int me = FriendsApi.me(req);
			return list(req, a -> a.getIntValue("organizer") == me);
		});
		r.on("/activity/recommendActivity.do", req -> {
			int me = FriendsApi.me(req);
			return list(req, a -> a.getIntValue("visible") == 2 && a.getIntValue("organizer") != me
					&& "ACTIVE".equals(a.getString("status")));
		});
		r.on("/activity/invitationCount.do", req -> {
			int count = 0;
			for (JSONObject i : StubServer.db().where("invitations", "inviteeId", FriendsApi.me(req))) {
				if ("INVITE".equals(i.getString("status")) || "HESITATE".equals(i.getString("status"))) count++;
			}
			JSONObject answer = new JSONObject();
			answer.put("invitationCount", count);
			return Reply.json(answer);
		});
		r.on("/activity/inviteOneFriend.do", ActivitiesApi::invite);
		r.on("/activity/actInvitation.do", ActivitiesApi::invitationStatus);
		r.on("/activity/accept.do", req -> answerInvitation(req, "ACCEPT"));
		r.on("/activity/hesitate.do", req -> answerInvitation(req, "HESITATE"));
		r.on("/activity/reject.do", req -> answerInvitation(req, "REJECT"));
		r.on("/activity/joinActivity.do", ActivitiesApi::join);
		r.on("/activity/cancel.do", ActivitiesApi::cancel);
		r.on("/activity/activityDiscuss.do", ActivitiesApi::discussion);
		r.on("/activity/addDiscuss.do", req -> discuss(req, 0));
		r.on("/activity/addSubdiscuss.do", req -> discuss(req, req.intParam("repId", -1)));
		r.on("/activity/activityPicture.do", ActivitiesApi::pictures);
		r.on("/activity/usersInActivity.do", ActivitiesApi::people);
		r.on("/user/addPrivateLetter.action", ActivitiesApi::privateLetter);
	}

	/** The fields of a new activity, each required and kept as given. */
	private static final String[] PROMOTED = {"name", "eventStartDate", "eventEndDate", "location", "description", "coverImage"};

	/** {code, message}: the answer of the routes that say how an action went. */
	static Reply code(int code, String message) {
		JSONObject answer = new JSONObject(true);
		answer.put("code", code);
		answer.put("message", message);
		return Reply.json(answer);
	}

	private static String device(String fromDevice) {
		return "1".equals(fromDevice) ? "Android" : "2".equals(fromDevice) ? "IOS" : "PC";
	}

	/** Adds one entry to the news feed. */
	static void track(String type, int userId, int activityId, int relateUserId, String fromDevice) {
		JSONObject t = new JSONObject();
		t.put("type", type);
		t.put("userId", userId);
		t.put("activityId", activityId);
		t.put("relateUserId", relateUserId);
		t.put("fromDevice", device(fromDevice));
		t.put("createTime", FriendsApi.now());
		StubServer.db().insert("tracks", t);
	}

	static boolean isParticipant(int activityId, int userId) {
		for (JSONObject p : StubServer.db().where("participants", "activityId", activityId)) {
			if (p.getIntValue("userId") == userId) return true;
		}
		return false;
	}

	private static void addParticipant(int activityId, int userId, String fromDevice) {
		if (isParticipant(activityId, userId)) return;
		JSONObject p = new JSONObject();
		p.put("activityId", activityId);
		p.put("userId", userId);
		StubServer.db().insert("participants", p);
		track("ATTEND", userId, activityId, 0, fromDevice);
	}

	/** The latest invitation of the user to the activity, or null. */
	static JSONObject invitation(int activityId, int userId) {
		JSONObject found = null;
		for (JSONObject i : StubServer.db().where("invitations", "activityId", activityId)) {
			if (i.getIntValue("inviteeId") == userId) found = i;
		}
		return found;
	}

	/** An activity as the lists and the detail screen read it, with its counts. */
	static JSONObject activityRow(JSONObject a) {
		int id = a.getIntValue("id");
		JSONObject organizer = StubServer.db().find("users", a.getIntValue("organizer"));
		JSONObject row = new JSONObject(true);
		for (String key : new String[] {"id", "status", "organizer", "name", "coverImage", "eventStartDate", "eventEndDate",
				"description", "location", "visible", "createTime"}) {
			row.put(key, a.get(key));
		}
		row.put("organizerName", organizer == null ? null : organizer.getString("nickName"));
		row.put("organizerRole", organizer == null ? 0 : organizer.getIntValue("role"));
		row.put("organizerImageUrl", organizer == null ? null : organizer.getString("maxImageURL"));
		row.put("memberCount", StubServer.db().where("participants", "activityId", id).size());
		List<JSONObject> talk = StubServer.db().where("discussions", "activityId", id);
		int images = 0;
		for (JSONObject d : talk) if (d.getString("disImage") != null && !d.getString("disImage").isEmpty()) images++;
		row.put("discuss", talk.size());
		row.put("image", images);
		return row;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<>(rows);
		sorted.sort((x, y) -> Integer.compare(y.getIntValue("id"), x.getIntValue("id")));
		return sorted;
	}

	private static Reply list(Request req, Predicate<JSONObject> filter) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : newestFirst(StubServer.db().table("activities"))) {
			if (filter.test(a)) rows.add(activityRow(a));
		}
		return Reply.page(rows, req);
	}

	/** Keeps the picture; the answer is its relative path as plain text. */
	private static Reply uploadPic(Request req) {
		byte[] file = req.file("file");
		if (file == null) return Reply.status(400, "no file");
		return Reply.text(StubServer.db().storeFile(req.fileName("file"), file));
	}

	/** A new ACTIVE activity of the user; the answer is its id as plain text. */
	private static Reply promote(Request req) {
		int me = FriendsApi.me(req);
		if (StubServer.db().find("users", me) == null) return Reply.status(401, "not logged in");
		for (String key : PROMOTED) {
			if (req.param(key) == null || req.param(key).trim().isEmpty()) return Reply.status(400, "missing " + key);
		}
		JSONObject a = new JSONObject();
		a.put("organizer", me);
		for (String key : PROMOTED) {
			a.put(key, req.param(key));
		}
		a.put("visible", req.intParam("visible", 2));
		a.put("maxMembers", req.intParam("memberCount", 0));
		a.put("status", "ACTIVE");
		a.put("fromDevice", device(req.param("fromDevice")));
		a.put("createTime", FriendsApi.now());
		int id = StubServer.db().insert("activities", a);
		track("PROMOTE", me, id, 0, req.param("fromDevice"));
		return Reply.text(String.valueOf(id));
	}

	/** The feed: what the user and the user's friends did, newest first. */
	private static Reply news(Request req) {
		int me = FriendsApi.me(req);
		List<Integer> who = FriendsApi.friendsOf(me);
		who.add(me);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : newestFirst(StubServer.db().table("tracks"))) {
			if (!who.contains(t.getIntValue("userId"))) continue;
			JSONObject user = StubServer.db().find("users", t.getIntValue("userId"));
			JSONObject act = StubServer.db().find("activities", t.getIntValue("activityId"));
			JSONObject relate = StubServer.db().find("users", t.getIntValue("relateUserId"));
			JSONObject row = new JSONObject(true);
			row.put("type", t.getString("type"));
			row.put("userName", user.getString("userName"));
			row.put("userImgUrl", user.getString("maxImageURL"));
			row.put("createTime", t.getString("createTime"));
			row.put("fromDevice", t.getString("fromDevice"));
			row.put("relateUserName", relate == null ? null : relate.getString("userName"));
			JSONObject activity = act == null ? null : activityRow(act);
			row.put("activity", activity);
			// the stars count who joined, the comments the discussion
			row.put("honorCount", activity == null ? 0 : activity.getIntValue("memberCount"));
			row.put("commentCount", activity == null ? 0 : activity.getIntValue("discuss"));
			rows.add(row);
		}
		return Reply.page(rows, req);
	}

	/** The session user invites friendId to activityId. */
	private static Reply invite(Request req) {
		JSONObject user = req.user();
		if (user == null) return code(401, "请先登录");
		int activityId = req.intParam("activityId", -1);
		int friendId = req.intParam("friendId", -1);
		JSONObject a = StubServer.db().find("activities", activityId);
		if (a == null || !"ACTIVE".equals(a.getString("status"))) return code(500, "活动不存在或已结束");
		if (StubServer.db().find("users", friendId) == null || friendId == user.getIntValue("id")) return code(500, "邀请的好友不存在");
		if (isParticipant(activityId, friendId)) return code(500, "该好友已经参加了活动");
		if (invitation(activityId, friendId) != null) return code(500, "已经邀请过该好友");
		JSONObject i = new JSONObject();
		i.put("activityId", activityId);
		i.put("inviteeId", friendId);
		i.put("inviterId", user.getIntValue("id"));
		i.put("status", "INVITE");
		StubServer.db().insert("invitations", i);
		return code(200, "邀请成功");
	}

	/** {status, id}: the user's invitation to the activity; else ATTENDED or NOINVITE (id 0). */
	private static Reply invitationStatus(Request req) {
		int me = FriendsApi.me(req);
		int activityId = req.intParam("activityId", -1);
		JSONObject i = invitation(activityId, me);
		JSONObject answer = new JSONObject(true);
		if (i != null) {
			answer.put("status", i.getString("status"));
			answer.put("id", i.getIntValue("id"));
		} else {
			answer.put("status", isParticipant(activityId, me) ? "ATTENDED" : "NOINVITE");
			answer.put("id", 0);
		}
		return Reply.json(answer);
	}

	/** The session user answers invitation id; ACCEPT also makes them a participant. */
	private static Reply answerInvitation(Request req, String status) {
		JSONObject user = req.user();
		JSONObject i = StubServer.db().find("invitations", req.intParam("id", -1));
		if (user == null) return code(401, "请先登录");
		if (i == null || i.getIntValue("inviteeId") != user.getIntValue("id")) return code(500, "没有这个邀请");
		JSONObject a = StubServer.db().find("activities", i.getIntValue("activityId"));
		if (!"INVITE".equals(i.getString("status")) && !"HESITATE".equals(i.getString("status"))) return code(500, "已经答复过这个邀请");
		if (!"ACTIVE".equals(a.getString("status"))) return code(500, "活动已经结束");
		i.put("status", status);
		if ("ACCEPT".equals(status)) addParticipant(a.getIntValue("id"), user.getIntValue("id"), req.param("fromDevice"));
		return code(200, "ok");
	}

	/** The user joins an activity without an invitation. */
	private static Reply join(Request req) {
		int me = FriendsApi.me(req);
		JSONObject a = StubServer.db().find("activities", req.intParam("activityId", -1));
		if (a == null || !"ACTIVE".equals(a.getString("status"))) return code(500, "活动不存在或已结束");
		if (isParticipant(a.getIntValue("id"), me)) return code(500, "已经参加了");
		addParticipant(a.getIntValue("id"), me, req.param("fromDevice"));
		return code(200, "参加成功");
	}

	/** The organizer cancels an ACTIVE activity. */
	private static Reply cancel(Request req) {
		JSONObject user = req.user();
		JSONObject a = StubServer.db().find("activities", req.intParam("actId", -1));
		if (user == null) return code(401, "请先登录");
		if (a == null || a.getIntValue("organizer") != user.getIntValue("id")) return code(500, "只有发起者可以取消活动");
		if (!"ACTIVE".equals(a.getString("status"))) return code(500, "活动已经取消过了");
		a.put("status", "CANCLE");
		return code(200, "活动取消成功");
	}

	private static JSONObject commentRow(JSONObject d) {
		JSONObject user = StubServer.db().find("users", d.getIntValue("userId"));
		JSONObject row = new JSONObject(true);
		row.put("id", d.getIntValue("id"));
		row.put("parentId", d.getIntValue("parentId"));
		row.put("userId", d.getIntValue("userId"));
		row.put("userImage", user == null ? null : user.getString("maxImageURL"));
		row.put("name", user == null ? null : user.getString("nickName"));
		row.put("content", d.getString("content"));
		row.put("disImage", d.getString("disImage"));
		row.put("time", d.getString("time"));
		return row;
	}

	/** Top-level comments of the activity, newest first, each with its replies oldest first (null when it has none). */
	private static Reply discussion(Request req) {
		List<JSONObject> all = StubServer.db().where("discussions", "activityId", req.intParam("activityId", -1));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject d : newestFirst(all)) {
			if (d.getIntValue("parentId") != 0) continue;
			JSONObject row = commentRow(d);
			List<JSONObject> replies = new ArrayList<>();
			for (JSONObject sub : all) {
				if (sub.getIntValue("parentId") == d.getIntValue("id")) replies.add(commentRow(sub));
			}
			row.put("subDiscussList", replies.isEmpty() ? null : replies);
			rows.add(row);
		}
		return Reply.page(rows, req);
	}

	/** A comment of the session user on actId: top level (parent 0, maybe with a picture "file") or a reply. */
	private static Reply discuss(Request req, int parentId) {
		JSONObject user = req.user();
		if (user == null) return Reply.status(401, "not logged in");
		int activityId = req.intParam("actId", -1);
		if (StubServer.db().find("activities", activityId) == null) return Reply.status(404, "no such activity");
		if (parentId != 0) {
			JSONObject parent = StubServer.db().find("discussions", parentId);
			if (parent == null || parent.getIntValue("activityId") != activityId) return Reply.status(404, "no such comment");
		}
		String content = req.param("content");
		if (content == null || content.trim().isEmpty()) return Reply.status(400, "empty comment");
		JSONObject d = new JSONObject();
		d.put("activityId", activityId);
		d.put("parentId", parentId);
		d.put("userId", user.getIntValue("id"));
		d.put("content", content);
		byte[] picture = req.file("file");
		d.put("disImage", picture == null ? null : StubServer.db().storeFile(req.fileName("file"), picture));
		d.put("time", FriendsApi.now());
		StubServer.db().insert("discussions", d);
		track("REPLY", user.getIntValue("id"), activityId, 0, req.param("fromDevice"));
		return code(200, "评论成功");
	}

	/** Every comment of the activity that carries a picture, newest first. */
	private static Reply pictures(Request req) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject d : newestFirst(StubServer.db().where("discussions", "activityId", req.intParam("activityId", -1)))) {
			if (d.getString("disImage") != null && !d.getString("disImage").isEmpty()) rows.add(commentRow(d));
		}
		return Reply.page(rows, req);
	}

	/** The people who joined, in the order they joined; isFriend is relative to the user. */
	private static Reply people(Request req) {
		int me = FriendsApi.me(req);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : StubServer.db().where("participants", "activityId", req.intParam("activityId", -1))) {
			rows.add(FriendsApi.friendRow(StubServer.db().find("users", p.getIntValue("userId")), me));
		}
		return Reply.page(rows, req);
	}

	private static Reply privateLetter(Request req) {
		JSONObject user = req.user();
		if (user == null) return code(401, "请先登录");
		if (StubServer.db().where("users", "userName", req.param("recipient")).isEmpty()) return code(500, "收信人不存在");
		JSONObject l = new JSONObject();
		l.put("fromUserId", user.getIntValue("id"));
		l.put("recipient", req.param("recipient"));
		l.put("message", req.param("message"));
		l.put("hottype", req.param("hottype"));
		l.put("createTime", FriendsApi.now());
		StubServer.db().insert("privateLetters", l);
		return code(200, "发送成功");
	}
}
