// Server stand-in: the course portal (main.asmx, XML wrapping JSON) and the course grid.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CourseApi {
	private CourseApi() {
	}

	static void register(Routes r) {
		r.on("/main.asmx/Get_Student_CourseName_Info", req -> {
			List<JSONObject> table = new ArrayList<>();
			for (JSONObject course : StubServer.db().table("portalCourses")) {
				if (course.getJSONArray("students").contains(req.param("uid"))) {
					JSONObject row = new JSONObject();
					row.put("id", course.get("id"));
					row.put("NAME", course.get("NAME"));
					table.add(row);
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("Table", table);
			return asmx(answer);
		});
		r.on("/main.asmx/getChapterByCourseName", req -> {
			List<JSONObject> course = StubServer.db().where("portalCourses", "NAME", req.param("coursename"));
			JSONObject answer = new JSONObject();
			if (course.isEmpty()) return asmx(answer);
			List<JSONObject> table = new ArrayList<>();
			for (JSONObject chapter : StubServer.db().where("portalChapters", "courseId", course.get(0).get("id"))) {
				JSONObject row = new JSONObject();
				row.put("seid", chapter.get("seid"));
				row.put("sename", chapter.get("sename"));
				row.put("lenovo_url", chapter.get("lenovo_url"));
				table.add(row);
			}
			JSONObject other = new JSONObject();
			other.put("cnum", course.get(0).get("cnum"));
			other.put("whaty", course.get(0).get("whaty"));
			other.put("choice", course.get(0).get("choice"));
			answer.put("table", table);
			answer.put("other", List.of(other));
			return asmx(answer);
		});
	}

	/** An ASP.NET web-service answer: the JSON text as the content of a string element. */
	private static Reply asmx(JSONObject json) {
		String text = JSON.toJSONString(json).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return new Reply(200, "text/xml;charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + text + "</string>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
