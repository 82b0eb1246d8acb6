// Server stand-in: notices (messages of mesgtype 1), the message detail shared with homework, and voice uploads.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * Tables (rows of the seed or made here):
 * messages    {id, userid, mesgname, mesgcontent, mesgtype (1 notice, 2 homework), classIds [int],
 *              createtime "yyyy-MM-dd HH:mm:ss", voiceId (0 none), istop, toptime, onlinesubmittype,
 *              viewnum, readBy [user ids]}
 * attachments {id, userid, messageid, mesgreplyid (0 = the message's own), name, pathname, size,
 *              uploaddate, filetype, delflg}
 * voices      {id, userid, voicename, path "upload/voice/<voicename>", mesgid}
 */
final class NoticesApi {
	private NoticesApi() {
	}

	static void register(Routes r) {
		r.onUser("/reverse/selClientMessageInfo.action", NoticesApi::list);
		r.onUser("/reverse/selMessageDetailInfo.action", NoticesApi::detail);
		r.onUser("/reverse/addMessageInfo.action", NoticesApi::add);
		r.onUser("/reverse/deleteMessageInfo.action", NoticesApi::delete);
		r.onUser("/reverse/uploadVoiceInfo.action", NoticesApi::uploadVoice);
	}

	/** The notices in the user's classes or written by the user, newest first, one page. */
	static Reply list(Request req, JSONObject user) {
		int me = user.getIntValue("id");
		List<Integer> myClasses = new ArrayList<>();
		for (JSONObject c : CoreApi.classesOf(user)) myClasses.add(c.getIntValue("id"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : StubServer.db().where("messages", "mesgtype", 1)) {
			boolean mine = m.getIntValue("userid") == me;
			boolean toMe = false;
			for (Object id : Db.ids(m, "classIds")) toMe |= myClasses.contains(((Number) id).intValue());
			if (mine || toMe) found.add(m);
		}
		found.sort((a, b) -> {
			int c = b.getString("createtime").compareTo(a.getString("createtime"));
			return c != 0 ? c : b.getIntValue("id") - a.getIntValue("id");
		});
		return Reply.page(found, req, 10, m -> {
			JSONObject author = StubServer.db().find("users", m.getIntValue("userid"));
			JSONObject row = new JSONObject();
			row.put("id", m.get("id"));
			row.put("userid", m.get("userid"));
			row.put("mesgname", m.get("mesgname"));
			row.put("nickName", author == null ? "" : author.getString("nickName"));
			row.put("createtime", m.get("createtime"));
			row.put("isfile", attachmentsOf(m.getIntValue("id")).isEmpty() ? 0 : 1);
			row.put("minImageURL", author == null ? "" : author.getString("maxImageURL"));
			row.put("isRead", Db.ids(m, "readBy").contains(me));
			return row;
		});
	}

	/**
	 * One message (notice or homework) with its own attachments. The reader is counted once in
	 * readBy and viewnum.
	 */
	static Reply detail(Request req, JSONObject user) {
		JSONObject m = StubServer.db().find("messages", req.intParam("messageId", 0));
		if (m == null) return Reply.status(404, "no such message");
		JSONArray readBy = Db.ids(m, "readBy");
		if (!readBy.contains(user.getIntValue("id"))) {
			readBy.add(user.getIntValue("id"));
			m.put("viewnum", m.getIntValue("viewnum") + 1);
		}
		JSONObject voice = StubServer.db().find("voices", m.getIntValue("voiceId"));
		JSONObject info = new JSONObject();
		info.put("id", m.get("id"));
		info.put("userid", m.get("userid"));
		info.put("mesgname", m.get("mesgname"));
		info.put("mesgcontent", m.getString("mesgcontent") == null ? "" : m.getString("mesgcontent"));
		info.put("mesgtype", m.getIntValue("mesgtype"));
		info.put("createtime", m.get("createtime"));
		info.put("voicename", voice == null ? null : voice.getString("voicename"));
		info.put("istop", m.getIntValue("istop"));
		info.put("onlinesubmittype", m.getIntValue("onlinesubmittype"));
		info.put("viewnum", m.getIntValue("viewnum"));
		HomeworkApi.putAuthor(info, m.getIntValue("userid"));
		List<JSONObject> files = new ArrayList<>();
		for (JSONObject a : attachmentsOf(m.getIntValue("id"))) files.add(attachment(a));
		JSONObject answer = new JSONObject();
		answer.put("fzMesgDetailInfo", info);
		answer.put("attachmentInfoList", files);
		return Reply.json(answer);
	}

	/** A new message from the session user to the classes of classIdList ("1,<id>;1,<id>"). */
	static Reply add(Request req, JSONObject user) {
		String name = req.param("mesgname");
		String content = req.param("mesgcontent");
		if (name == null || name.trim().isEmpty() || content == null) return Reply.status(400, "mesgname and mesgcontent are needed");
		JSONArray classIds = new JSONArray();
		String list = req.param("classIdList");
		if (list != null) {
			for (String pair : list.split(";")) {
				String id = pair.substring(pair.indexOf(',') + 1).trim();
				if (!id.isEmpty()) classIds.add(Integer.parseInt(id));
			}
		}
		if (classIds.isEmpty()) return Reply.status(400, "no class");
		int me = user.getIntValue("id");
		JSONObject m = new JSONObject();
		m.put("userid", me);
		m.put("mesgname", name);
		m.put("mesgcontent", content);
		m.put("mesgtype", req.intParam("mesgtype", 1));
		m.put("classIds", classIds);
		m.put("createtime", FriendsApi.now());
		m.put("voiceId", req.intParam("voiceid", 0));
		m.put("istop", 0);
		m.put("toptime", null);
		m.put("onlinesubmittype", req.intParam("onsubmittype", 1));
		m.put("viewnum", 0);
		JSONArray readBy = new JSONArray();
		readBy.add(me);
		m.put("readBy", readBy);
		int id = StubServer.db().insert("messages", m);
		addAttachments(req.param("filenamelist"), me, id, 0);
		JSONObject answer = new JSONObject();
		answer.put("id", id);
		return Reply.json(answer);
	}

	/** Deletes a message and its attachments; only its author may. */
	static Reply delete(Request req, JSONObject user) {
		JSONObject m = StubServer.db().find("messages", req.intParam("messageId", 0));
		if (m == null) return Reply.status(404, "no such message");
		if (m.getIntValue("userid") != user.getIntValue("id")) return Reply.status(403, "not the author");
		StubServer.db().table("messages").remove(m);
		StubServer.db().table("attachments").removeAll(StubServer.db().where("attachments", "messageid", m.get("id")));
		JSONObject answer = new JSONObject();
		answer.put("result", true);
		return Reply.json(answer);
	}

	/** Stores voicefile under upload/voice/; answers its voiceInfo (id, voicename). */
	static Reply uploadVoice(Request req, JSONObject user) {
		byte[] bytes = req.file("voicefile");
		if (bytes == null || bytes.length == 0) return Reply.status(400, "no voicefile");
		JSONObject v = new JSONObject();
		v.put("userid", user.getIntValue("id"));
		v.put("mesgid", req.intParam("mesgid", 0));
		int id = StubServer.db().insert("voices", v);
		String original = req.fileName("voicefile");
		String name = id + "_" + (original == null ? "voice.mp3" : original.replaceAll("[^A-Za-z0-9._-]", "_"));
		v.put("voicename", name);
		v.put("path", "upload/voice/" + name);
		StubServer.db().storeFileAt("upload/voice/" + name, bytes);
		JSONObject info = new JSONObject();
		info.put("id", id);
		info.put("voicename", name);
		JSONObject answer = new JSONObject();
		answer.put("voiceInfo", info);
		return Reply.json(answer);
	}

	/**
	 * One attachment of the message (of its answer replyId, or 0 for its own) per entry of filenamelist:
	 * "<stored path>,<original name>;" for each uploaded file.
	 */
	static void addAttachments(String filenamelist, int userId, int messageId, int replyId) {
		if (filenamelist == null) return;
		for (String entry : filenamelist.split(";")) {
			if (entry.trim().isEmpty()) continue;
			String[] parts = entry.split(",", 2);
			JSONObject a = new JSONObject();
			a.put("userid", userId);
			a.put("messageid", messageId);
			a.put("mesgreplyid", replyId);
			a.put("name", parts.length > 1 ? parts[1] : parts[0]);
			a.put("pathname", parts[0]);
			byte[] bytes = StubServer.db().file(parts[0]);
			a.put("size", bytes == null ? 0 : bytes.length);
			a.put("uploaddate", FriendsApi.now());
			a.put("filetype", 1);
			a.put("delflg", 0);
			StubServer.db().insert("attachments", a);
		}
	}

	/** The message's own attachments (not those of its replies). */
	static List<JSONObject> attachmentsOf(int messageId) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : StubServer.db().where("attachments", "messageid", messageId)) {
			if (a.getIntValue("mesgreplyid") == 0) found.add(a);
		}
		return found;
	}

	/** An attachment row in the shape both detail screens read: all ten fields, none null. */
	static JSONObject attachment(JSONObject a) {
		JSONObject row = new JSONObject();
		for (String key : new String[] {"id", "delflg", "filetype", "mesgreplyid", "messageid", "size", "userid"}) {
			row.put(key, a.getIntValue(key));
		}
		for (String key : new String[] {"name", "pathname", "uploaddate"}) {
			row.put(key, a.getString(key) == null ? "" : a.getString(key));
		}
		return row;
	}
}
