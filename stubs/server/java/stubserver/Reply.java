// Server stand-in: one answer (status, content type, body).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;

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
