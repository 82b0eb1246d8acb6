// Server stand-in: the backend's state, tables of JSON rows loaded from stubs/server/seed.json, plus stored files.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Db {
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private int nextId = 1000;

	Db(Path seed) throws IOException {
		JSONObject all = JSON.parseObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
		for (String name : all.keySet()) {
			JSONArray rows = all.getJSONArray(name);
			for (int i = 0; i < rows.size(); i++) table(name).add(rows.getJSONObject(i));
		}
		// seeded files: rows {path, text} or {path, file (a file beside the seed)} of table "files", served like uploads
		for (JSONObject f : table("files")) files.put(f.getString("path"), f.containsKey("file") ? Files.readAllBytes(seed.resolveSibling(f.getString("file"))) : f.getString("text").getBytes(StandardCharsets.UTF_8));
	}

	public synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds the row, giving it a fresh int "id" when it has none; returns the id. */
	public synchronized int insert(String name, JSONObject row) {
		if (!row.containsKey("id")) row.put("id", nextId++);
		table(name).add(row);
		return row.getIntValue("id");
	}

	public synchronized JSONObject find(String name, int id) {
		for (JSONObject row : table(name)) if (row.getIntValue("id") == id) return row;
		return null;
	}

	/** Rows whose key equals the value, compared as text (so 3 matches "3"). */
	public synchronized List<JSONObject> where(String name, String key, Object value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject row : table(name)) {
			Object v = row.get(key);
			if (v != null && value != null && Objects.equals(v.toString(), value.toString())) found.add(row);
		}
		return found;
	}

	/** Keeps an uploaded file; returns the relative path it is served at. */
	public synchronized String storeFile(String originalName, byte[] bytes) {
		String name = originalName == null ? "file" : originalName.replaceAll("[^A-Za-z0-9._-]", "_");
		String path = "upload/files/" + (nextId++) + "_" + name;
		files.put(path, bytes);
		return path;
	}

	/** Keeps a file at the given relative path (e.g. upload/voice/7_a.mp3), served at /<path>. */
	public synchronized void storeFileAt(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	public synchronized byte[] file(String path) {
		return files.get(path.startsWith("/") ? path.substring(1) : path);
	}

	/** The array of ids under the key, put into the row first when it has none. */
	public static JSONArray ids(JSONObject row, String key) {
		JSONArray a = row.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			row.put(key, a);
		}
		return a;
	}

	/** One page of rows, page counted from 1. */
	public static <T> List<T> page(List<T> rows, int page, int pageSize) {
		int from = Math.max(0, (page - 1) * pageSize);
		return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
	}
}
