// Server stand-in: homework (rows of "messages" with mesgtype 2, columns as NoticesApi keeps them), the answers to it
// with their pictures, the doodle upload, and the course grid with its videos and discussion.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeworkApi {
	private HomeworkApi() {
	}

	static void register(Routes r) {
		r.on("/reverse/selTeacherMessageInfo.action", HomeworkApi::homeworkOfClass);
		r.on("/reverse/selStuOrTeacherTaskInfo.action", HomeworkApi::answers);
		r.on("/reverse/addAttachment.action", req -> {
			if (req.user() == null) return Reply.status(403, "not logged in");
			byte[] file = req.file("file");
			if (file == null) return Reply.status(400, "no file");
			JSONObject answer = new JSONObject();
			answer.put("realname", StubServer.db().storeFile(req.fileName("file"), file));
			return Reply.json(answer);
		});
		r.on("/reverse/addMesgReplyInfo.action", HomeworkApi::addAnswer);
		r.on("/reverse/updateTaskPic.action", HomeworkApi::updatePicture);
		r.on("/reverse/getStudentCourseList.action", req -> courses(req, "students"));
		r.on("/reverse/getCourseInfo.action", req -> courses(req, "teachers"));
		r.on("/reverse/getCourseVideoUrl.action", req -> {
			JSONObject course = StubServer.db().find("courses", req.intParam("courseId", 0));
			if (course == null) return Reply.status(404, "no such course");
			JSONObject answer = new JSONObject();
			answer.put("vid", course.getString("vid"));
			return Reply.json(answer);
		});
		r.on("/listComments.action", HomeworkApi::comments);
	}

	/** The user's fields shown beside what the user wrote. */
	static void putAuthor(JSONObject row, int userId) {
		JSONObject user = StubServer.db().find("users", userId);
		row.put("nickName", user == null ? "" : user.getString("nickName"));
		row.put("minImageURL", user == null ? "" : user.getString("maxImageURL"));
		row.put("role", user == null ? 0 : user.getIntValue("role"));
	}

	/*
	 * Tables besides NoticesApi's messages, attachments and voices:
	 * homeworkAnswers {id, mesgid, userid, homeworkcontent, createtime, voiceid (0 none), isview}; the answer's
	 *                 pictures are attachments with mesgreplyid = the answer's id
	 * courses         {id, courseName, imageUrl, vid ("" none), teachers [user ids], students [user ids]}
	 * courseComments  {id, type (0 course), outId (the course id), userid, content, createtime}
	 */

	/** One page of the messages of a type sent to a class, the top ones first, then the newest. */
	static Reply homeworkOfClass(Request req) {
		if (req.user() == null) return Reply.status(403, "not logged in");
		int classId = req.intParam("classId", 0);
		int type = req.intParam("mesgtype", 2);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : StubServer.db().where("messages", "mesgtype", type)) {
			JSONArray classes = m.getJSONArray("classIds");
			if (classes != null && classes.contains(classId)) found.add(m);
		}
		found.sort(Comparator.comparing((JSONObject m) -> m.getIntValue("istop")).reversed()
				.thenComparing(Comparator.comparing((JSONObject m) -> m.getString("createtime")).reversed()));
		JSONObject user = req.user();
		return Reply.page(found, req, 8, m -> {
			JSONObject row = new JSONObject();
			for (String key : new String[] {"id", "userid", "mesgname", "mesgcontent", "createtime", "mesgtype", "istop", "onlinesubmittype", "toptime", "viewnum"}) {
				row.put(key, m.get(key));
			}
			putAuthor(row, m.getIntValue("userid"));
			JSONObject voice = StubServer.db().find("voices", m.getIntValue("voiceId"));
			row.put("voicename", voice == null ? null : voice.getString("voicename"));
			row.put("time", m.getString("createtime"));
			row.put("isfile", NoticesApi.attachmentsOf(m.getIntValue("id")).isEmpty() ? 0 : 1);
			row.put("isvoice", voice == null ? 0 : 1);
			row.put("ismytop", 0);
			JSONArray readers = m.getJSONArray("readBy");
			row.put("isread", user != null && readers != null && readers.contains(user.getIntValue("id")) ? 1 : 0);
			return row;
		});
	}

	/** One page of the answers to a homework, oldest first, each with its files and its voice. */
	static Reply answers(Request req) {
		JSONObject user = req.user();
		int me = user == null ? 0 : user.getIntValue("id");
		List<JSONObject> all = new ArrayList<>(StubServer.db().where("homeworkAnswers", "mesgid", req.param("mesgid")));
		all.sort(Comparator.comparing((JSONObject a) -> a.getString("createtime")).thenComparing(a -> a.getIntValue("id")));
		return Reply.page(all, req, 8, a -> {
			JSONObject row = new JSONObject();
			for (String key : new String[] {"id", "mesgid", "userid", "homeworkcontent", "createtime"}) {
				row.put(key, a.get(key));
			}
			putAuthor(row, a.getIntValue("userid"));
			row.put("floor", all.indexOf(a) + 1);
			row.put("isview", a.getIntValue("isview"));
			row.put("ismytask", a.getIntValue("userid") == me ? 1 : 0);
			JSONObject voice = a.getIntValue("voiceid") == 0 ? null : StubServer.db().find("voices", a.getIntValue("voiceid"));
			row.put("voicename", voice == null ? null : voice.getString("voicename"));
			row.put("fileList", StubServer.db().where("attachments", "mesgreplyid", a.get("id")));
			return row;
		});
	}

	/** An answer of the session user to a homework, with the uploaded files named in filenamelist. */
	static Reply addAnswer(Request req) {
		JSONObject user = req.user();
		if (user == null) return Reply.status(403, "not logged in");
		int mesgid = req.intParam("mesgid", 0);
		if (StubServer.db().find("messages", mesgid) == null) return Reply.status(404, "no such homework");
		String content = req.param("homeworkcontent");
		if (content == null || content.isEmpty()) return Reply.status(400, "empty answer");
		JSONObject answer = new JSONObject();
		answer.put("mesgid", mesgid);
		answer.put("userid", user.getIntValue("id"));
		answer.put("homeworkcontent", content);
		answer.put("createtime", MessagesApi.now());
		answer.put("voiceid", req.intParam("voiceid", 0));
		answer.put("isview", 0);
		int id = StubServer.db().insert("homeworkAnswers", answer);
		NoticesApi.addAttachments(req.param("filenamelist"), user.getIntValue("id"), mesgid, id);
		JSONObject reply = new JSONObject();
		reply.put("result", "true");
		reply.put("id", id);
		return Reply.json(reply);
	}

	/** The doodled picture takes the place of the picture of attachment imageId. */
	static Reply updatePicture(Request req) {
		if (req.user() == null) return Reply.status(403, "not logged in");
		JSONObject file = StubServer.db().find("attachments", req.intParam("imageId", 0));
		byte[] bytes = req.file("doodlefile");
		if (file == null || bytes == null) return Reply.status(404, "no such picture");
		file.put("pathname", StubServer.db().storeFile(req.fileName("doodlefile"), bytes));
		file.put("size", bytes.length);
		file.put("uploaddate", MessagesApi.now());
		JSONObject reply = new JSONObject();
		reply.put("result", "true");
		reply.put("pathname", file.getString("pathname"));
		return Reply.json(reply);
	}

	/** One page of the courses whose list (students or teachers) holds the session user. */
	static Reply courses(Request req, String members) {
		JSONObject user = req.user();
		List<JSONObject> found = new ArrayList<>();
		if (user != null) {
			for (JSONObject c : StubServer.db().table("courses")) {
				JSONArray who = c.getJSONArray(members);
				if (who != null && who.contains(user.getIntValue("id"))) found.add(c);
			}
		}
		return Reply.page(found, req, 10, c -> {
			JSONObject row = new JSONObject();
			row.put("id", c.get("id"));
			row.put("courseName", c.get("courseName"));
			row.put("imageUrl", c.get("imageUrl"));
			return row;
		});
	}

	/** One page of the comments on an object (type 0: a course), the newest first. */
	static Reply comments(Request req) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject c : StubServer.db().where("courseComments", "outId", req.param("outId"))) {
			if (c.getIntValue("type") == req.intParam("type", 0)) found.add(c);
		}
		found.sort(Comparator.comparing((JSONObject c) -> c.getString("createtime")).thenComparing(c -> c.getIntValue("id")).reversed());
		return Reply.page(found, req, 5, c -> {
			JSONObject row = new JSONObject();
			row.put("id", c.get("id"));
			row.put("userid", c.get("userid"));
			row.put("content", c.get("content"));
			row.put("createtime", c.get("createtime"));
			putAuthor(row, c.getIntValue("userid"));
			return row;
		});
	}
}
