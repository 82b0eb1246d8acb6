// Server stand-in: the table of paths and their handlers.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Routes {
	final Map<String, Route> byPath = new HashMap<>();

	public void on(String path, Route route) {
		byPath.put(path, route);
	}

	/** The handler of a path that serves only the session user (me). */
	public interface UserRoute {
		Reply handle(Request req, JSONObject me) throws Exception;
	}

	/** A path for the session user: without a session the answer is 401 "not logged in". */
	public void onUser(String path, UserRoute route) {
		on(path, req -> {
			JSONObject me = req.user();
			return me == null ? Reply.status(401, "not logged in") : route.handle(req, me);
		});
	}
}
