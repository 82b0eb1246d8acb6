// Server stand-in: one answer (status, content type, body).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Reply {
	final int status;
	final String type;
	final byte[] body;
	String cookie;

	public Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply json(Object o) {
		return new Reply(200, "application/json;charset=UTF-8", JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * {total, rows}: how many rows there are and one page of them (page counted from 1, pageSize as the
	 * request asks, else the given one), each in the shape row gives it.
	 */
	public static Reply page(List<JSONObject> all, Request req, int pageSize, Function<JSONObject, JSONObject> row) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : Db.page(all, req.intParam("page", 1), req.intParam("pageSize", pageSize))) rows.add(row.apply(r));
		JSONObject answer = new JSONObject(true);
		answer.put("total", all.size());
		answer.put("rows", rows);
		return json(answer);
	}

	/** One page of rows already in their answer shape, ten unless the request asks otherwise. */
	public static Reply page(List<JSONObject> rows, Request req) {
		return page(rows, req, 10, row -> row);
	}

	public static Reply text(String s) {
		return new Reply(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply status(int status, String s) {
		return new Reply(status, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** This reply opens a session: it carries Set-Cookie JSESSIONID. */
	public Reply withSession(int userId) {
		cookie = StubServer.openSession(userId);
		return this;
	}

	public static Reply bytes(byte[] b) {
		return new Reply(200, "application/octet-stream", b);
	}
}
