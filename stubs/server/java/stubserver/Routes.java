// Server stand-in: the table of paths and their handlers.
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class Routes {
	final Map<String, Route> byPath = new HashMap<>();

	public void on(String path, Route route) {
		byPath.put(path, route);
	}
}
