// Server stand-in: one request, its query, form and multipart fields merged, and the session user.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
	public final String path;
	final String cookie;
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, java.util.List<String>> repeated = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileNames = new HashMap<>();

	Request(HttpExchange ex) throws IOException {
		// the raw target: a path that starts with "//" is no authority here
		String target = ex.getRequestURI().toString();
		int query = target.indexOf('?');
		path = (query < 0 ? target : target.substring(0, query)).replaceAll("/+", "/");
		cookie = ex.getRequestHeaders().getFirst("Cookie");
		parseForm(query < 0 ? null : target.substring(query + 1));
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	/** Every value of a field that the query or form repeats (e.g. publishBlog's filenameAry), in order. */
	public java.util.List<String> params(String name) {
		return repeated.getOrDefault(name, new java.util.ArrayList<>());
	}

	public int intParam(String name, int dflt) {
		String v = params.get(name);
		try {
			return v == null || v.isEmpty() ? dflt : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	public String fileName(String name) {
		return fileNames.get(name);
	}

	/** The session user's row, or null when the cookie names no session. */
	public JSONObject user() {
		Integer id = StubServer.sessionUser(cookie);
		return id == null ? null : StubServer.db().find("users", id);
	}

	private void parseForm(String s) {
		if (s == null) return;
		for (String pair : s.split("[&?]")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.put(k, v);
			repeated.computeIfAbsent(k, x -> new java.util.ArrayList<>()).add(v);
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) continue;
			String head = part.substring(0, end);
			String content = part.substring(end + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			String name = attribute(head, "name");
			if (name == null) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			String fileName = attribute(head, "filename");
			if (fileName != null) {
				files.put(name, bytes);
				fileNames.put(name, fileName);
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
