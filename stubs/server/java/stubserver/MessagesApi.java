// Server stand-in: the microblog ("weibo") routes: class and home posts, pictures, comments, replies, likes.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Tables: "blogs" {id, userid, blogcontent, blogtype (1 class, 2 home), themetype, sendtype, clienttype,
 * createtime, updatetime (null until commented), istop, picpathList [path...], zanUserIds [id...],
 * readUserIds [id...]} and "comments" {id, blogid, userid, commentcontent, createtime, parentid (the
 * comment answered, or null), targetUserId, zanUserIds [id...], isread (0/1, read by the target)}.
 */
final class MessagesApi {
	private MessagesApi() {
	}

	static void register(Routes r) {
		r.onUser("/reverse/selFriendBlogInfo.action", MessagesApi::blogs);
		r.onUser("/reverse/publishBlog.action", MessagesApi::publish);
		r.onUser("/reverse/addBlogPicture.action", MessagesApi::picture);
		r.onUser("/reverse/deleteMicroBlogInfo.action", MessagesApi::deleteBlog);
		r.onUser("/reverse/isBlogZan.action", MessagesApi::zan);
		r.onUser("/reverse/getFriendReplyInfo.action", MessagesApi::comments);
		r.onUser("/reverse/replyComment.action", MessagesApi::comment);
		r.onUser("/reverse/deleteSingleComment.action", MessagesApi::deleteComment);
		r.onUser("/reverse/getNoticeCount.action", MessagesApi::noticeCount);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	/** Newest first: by createtime, then by id for rows made in the same second. */
	private static final Comparator<JSONObject> NEWEST_FIRST = Comparator
			.comparing((JSONObject row) -> row.getString("createtime"))
			.thenComparing(row -> row.getIntValue("id")).reversed();

	private static boolean has(JSONArray a, int id) {
		for (Object o : a) if (Integer.parseInt(o.toString()) == id) return true;
		return false;
	}

	private static JSONObject user(int id) {
		JSONObject u = StubServer.db().find("users", id);
		return u == null ? new JSONObject() : u;
	}

	private static List<JSONObject> commentsOf(int blogid) {
		return StubServer.db().where("comments", "blogid", blogid);
	}

	private static JSONObject page(List<JSONObject> all, List<JSONObject> rows, int page, int pageSize) {
		JSONObject answer = new JSONObject();
		answer.put("total", all.size());
		answer.put("page", page);
		answer.put("pageSize", pageSize);
		answer.put("rows", rows);
		return answer;
	}

	/** One page of the posts of the asked blogtype, pinned ones first, then newest first. */
	static Reply blogs(Request req, JSONObject me) {
		int myId = me.getIntValue("id");
		int page = req.intParam("page", 1), pageSize = req.intParam("pageSize", 25);
		List<JSONObject> all = new ArrayList<>(StubServer.db().where("blogs", "blogtype", req.intParam("blogtype", 1)));
		all.sort(Comparator.comparing((JSONObject b) -> b.getIntValue("istop")).reversed().thenComparing(NEWEST_FIRST));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject b : Db.page(all, page, pageSize)) {
			JSONObject author = user(b.getIntValue("userid"));
			JSONObject row = new JSONObject();
			for (String key : new String[] {"id", "userid", "blogcontent", "blogtype", "clienttype", "createtime", "updatetime", "istop"}) {
				row.put(key, b.get(key));
			}
			row.put("role", author.getIntValue("role"));
			row.put("truenickname", author.getString("nickName"));
			row.put("minImageURL", author.getString("maxImageURL"));
			row.put("iszan", has(Db.ids(b, "zanUserIds"), myId) ? 1 : 0);
			row.put("zancount", Db.ids(b, "zanUserIds").size());
			row.put("mreply", commentsOf(b.getIntValue("id")).size());
			row.put("isread", has(Db.ids(b, "readUserIds"), myId) ? 1 : 0);
			row.put("picpathList", b.getJSONArray("picpathList") == null ? new JSONArray() : b.getJSONArray("picpathList"));
			if (!has(Db.ids(b, "readUserIds"), myId)) Db.ids(b, "readUserIds").add(myId);
			rows.add(row);
		}
		return Reply.json(page(all, rows, page, pageSize));
	}

	/** A new post from the query; blogtype "1" class, "2" home. */
	static Reply publish(Request req, JSONObject me) {
		int blogtype = req.intParam("blogtype", 0);
		if (blogtype != 1 && blogtype != 2) return Reply.status(400, "blogtype must be 1 or 2");
		String content = req.param("blogcontent");
		if (content == null || content.trim().isEmpty()) return Reply.status(400, "blogcontent is empty");
		JSONObject blog = new JSONObject();
		blog.put("userid", me.getIntValue("id"));
		blog.put("blogcontent", content);
		blog.put("blogtype", blogtype);
		blog.put("themetype", req.intParam("themetype", 0));
		blog.put("sendtype", req.intParam("sendtype", 1));
		blog.put("clienttype", "Android");
		blog.put("createtime", now());
		blog.put("updatetime", null);
		blog.put("istop", 0);
		blog.put("picpathList", new JSONArray(new ArrayList<>(req.params("filenameAry"))));
		blog.put("zanUserIds", new JSONArray());
		blog.put("readUserIds", new JSONArray());
		JSONObject answer = new JSONObject();
		answer.put("result", "true");
		answer.put("id", StubServer.db().insert("blogs", blog));
		return Reply.json(answer);
	}

	/** Keeps the uploaded picture; its path, in an array. */
	static Reply picture(Request req, JSONObject me) {
		byte[] bytes = req.file("picfile");
		if (bytes == null) return Reply.status(400, "no picfile");
		JSONObject answer = new JSONObject();
		JSONArray names = new JSONArray();
		names.add(StubServer.db().storeFile(req.fileName("picfile"), bytes));
		answer.put("realname", names);
		return Reply.json(answer);
	}

	/** The author deletes the post and its comments. */
	static Reply deleteBlog(Request req, JSONObject me) {
		JSONObject blog = StubServer.db().find("blogs", req.intParam("blogid", -1));
		JSONObject answer = new JSONObject();
		if (blog == null || blog.getIntValue("userid") != me.getIntValue("id")) {
			answer.put("result", "false");
			return Reply.json(answer);
		}
		StubServer.db().table("comments").removeAll(commentsOf(blog.getIntValue("id")));
		StubServer.db().table("blogs").remove(blog);
		answer.put("result", "true");
		return Reply.json(answer);
	}

	/** The user likes the post, or with commentid the comment; once each. */
	static Reply zan(Request req, JSONObject me) {
		JSONObject liked = req.param("commentid") != null
				? StubServer.db().find("comments", req.intParam("commentid", -1))
				: StubServer.db().find("blogs", req.intParam("blogid", -1));
		if (liked == null) return Reply.status(404, "no such post or comment");
		JSONArray zan = Db.ids(liked, "zanUserIds");
		if (!has(zan, me.getIntValue("id"))) zan.add(me.getIntValue("id"));
		JSONObject answer = new JSONObject();
		answer.put("result", "true");
		answer.put("zancount", zan.size());
		return Reply.json(answer);
	}

	/** With viewcommenttype 2: comments on blogid. With 1: comments and replies to the user, marked read. */
	static Reply comments(Request req, JSONObject me) {
		int myId = me.getIntValue("id");
		int page = req.intParam("page", 1), pageSize = req.intParam("pageSize", 8);
		List<JSONObject> all = new ArrayList<>();
		boolean related = req.intParam("viewcommenttype", 2) == 1;
		if (related) {
			for (JSONObject c : StubServer.db().where("comments", "targetUserId", myId)) {
				if (c.getIntValue("userid") != myId) all.add(c);
			}
		} else {
			all.addAll(commentsOf(req.intParam("blogid", -1)));
		}
		all.sort(NEWEST_FIRST);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : Db.page(all, page, pageSize)) {
			JSONObject author = user(c.getIntValue("userid"));
			JSONObject blog = StubServer.db().find("blogs", c.getIntValue("blogid"));
			JSONObject parent = c.get("parentid") == null ? null : StubServer.db().find("comments", c.getIntValue("parentid"));
			JSONObject row = new JSONObject();
			row.put("id", c.get("id"));
			row.put("blogid", c.get("blogid"));
			row.put("userid", c.get("userid"));
			row.put("truenickname", author.getString("nickName"));
			row.put("minImageURL", author.getString("maxImageURL"));
			row.put("role", author.getIntValue("role"));
			row.put("commentcontent", c.getString("commentcontent"));
			row.put("createtime", c.getString("createtime"));
			row.put("blogtime", c.getString("createtime").replace('T', ' '));
			row.put("blogcontent", blog == null ? null : blog.getString("blogcontent"));
			row.put("commentid", parent == null ? 0 : parent.getIntValue("id"));
			row.put("bcommentcontent", parent == null ? null : parent.getString("commentcontent"));
			row.put("btruenickname", parent == null ? null : user(parent.getIntValue("userid")).getString("nickName"));
			row.put("buserid", parent == null ? 0 : parent.getIntValue("userid"));
			row.put("delflg", 0);
			row.put("isread", c.getIntValue("isread"));
			row.put("iszan", has(Db.ids(c, "zanUserIds"), myId) ? 1 : 0);
			row.put("zancount", Db.ids(c, "zanUserIds").size());
			rows.add(row);
			if (related) c.put("isread", 1);
		}
		return Reply.json(page(all, rows, page, pageSize));
	}

	/** With commenttype 1: a comment on blogid. With 2: a reply to comment commentid. userid is the one answered. */
	static Reply comment(Request req, JSONObject me) {
		JSONObject blog = StubServer.db().find("blogs", req.intParam("blogid", -1));
		if (blog == null) return Reply.status(404, "no such post");
		String content = req.param("commentcontent");
		if (content == null || content.trim().isEmpty()) return Reply.status(400, "commentcontent is empty");
		JSONObject parent = null;
		if (req.intParam("commenttype", 1) == 2) {
			parent = StubServer.db().find("comments", req.intParam("commentid", -1));
			if (parent == null) return Reply.status(404, "no such comment");
		}
		String time = now();
		JSONObject c = new JSONObject();
		c.put("blogid", blog.getIntValue("id"));
		c.put("userid", me.getIntValue("id"));
		c.put("commentcontent", content);
		c.put("createtime", time);
		c.put("parentid", parent == null ? null : parent.getIntValue("id"));
		c.put("targetUserId", req.intParam("userid", parent != null ? parent.getIntValue("userid") : blog.getIntValue("userid")));
		c.put("zanUserIds", new JSONArray());
		c.put("isread", 0);
		blog.put("updatetime", time);
		JSONObject answer = new JSONObject();
		answer.put("result", "true");
		answer.put("id", StubServer.db().insert("comments", c));
		return Reply.json(answer);
	}

	/** The author deletes the comment; mreply is the post's comment count after it. */
	static Reply deleteComment(Request req, JSONObject me) {
		JSONObject c = StubServer.db().find("comments", req.intParam("commentid", -1));
		boolean mine = c != null && c.getIntValue("userid") == me.getIntValue("id");
		if (mine) StubServer.db().table("comments").remove(c);
		JSONObject answer = new JSONObject();
		answer.put("result", mine);
		answer.put("mreply", commentsOf(req.intParam("blogid", c == null ? -1 : c.getIntValue("blogid"))).size());
		return Reply.json(answer);
	}

	/** How many comments and replies to the user are unread. */
	static Reply noticeCount(Request req, JSONObject me) {
		int myId = me.getIntValue("id");
		int unread = 0;
		for (JSONObject c : StubServer.db().where("comments", "targetUserId", myId)) {
			if (c.getIntValue("userid") != myId && c.getIntValue("isread") == 0) unread++;
		}
		JSONObject answer = new JSONObject();
		answer.put("blogType", unread > 0 ? 1 : 0);
		answer.put("blogCount", unread);
		return Reply.json(answer);
	}
}
