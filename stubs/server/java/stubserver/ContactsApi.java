// Server stand-in: the contacts routes: a user's friends (table "friendships", see FriendsApi) and address book (classmates by role).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ContactsApi {
	private ContactsApi() {
	}

	static void register(Routes r) {
		r.on("/activity/myFriends.do", req -> {
			int userId = req.intParam("userId", -1);
			List<JSONObject> rows = new ArrayList<>();
			for (int id : FriendsApi.friendsOf(userId)) {
				JSONObject user = StubServer.db().find("users", id);
				if (user != null) rows.add(FriendsApi.friendRow(user, userId));
			}
			JSONObject answer = new JSONObject();
			answer.put("total", rows.size());
			answer.put("rows", rows);
			return Reply.json(answer);
		});
		r.onUser("/user/getAddressBook.action", (req, me) -> {
			List<JSONObject> students = new ArrayList<>(), teachers = new ArrayList<>(), presidents = new ArrayList<>();
			for (int id : classmateIds(me.getIntValue("id"))) {
				JSONObject user = StubServer.db().find("users", id);
				if (user == null) continue;
				JSONObject entry = new JSONObject();
				for (String key : new String[] {"id", "userName", "nickName", "role", "maxImageURL"}) {
					entry.put(key, user.get(key));
				}
				switch (user.getIntValue("role")) {
				case 0: students.add(entry); break;
				case 1: teachers.add(entry); break;
				case 2: presidents.add(entry); break;
				default: break;
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("studentsList", students);
			answer.put("teachersList", teachers);
			answer.put("presidentList", presidents);
			return Reply.json(answer);
		});
	}

	/** The other members of the classes the user is in: the address book. */
	static Set<Integer> classmateIds(int userId) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (JSONObject c : StubServer.db().table("classes")) {
			List<Integer> members = c.getJSONArray("members").toJavaList(Integer.class);
			if (members.contains(userId)) ids.addAll(members);
		}
		ids.remove(userId);
		return ids;
	}
}
