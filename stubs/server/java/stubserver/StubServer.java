// Server stand-in for the app's backend: one in-memory state behind every host name of the app, on
// 127.0.0.1 (or -Dstub.ip) port 80 (http) and 443 (https), routed on the path alone. Plain http serves files
// alone: a request that carries a session cookie or posts a form is refused there. Not the real server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
	private static final Routes routes = new Routes();
	private static final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	private static volatile Db db;
	private static boolean started;

	private StubServer() {
	}

	public static synchronized void start() {
		if (started) return;
		try {
			reset();
			CoreApi.register(routes);
			CourseApi.register(routes);
			HomeworkApi.register(routes);
			MessagesApi.register(routes);
			NoticesApi.register(routes);
			ContactsApi.register(routes);
			FriendsApi.register(routes);
			ActivitiesApi.register(routes);
			UserApi.register(routes);
			HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 50);
			http.createContext("/", StubServer::serve);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", StubServer::serve);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("server stand-in did not start (another run holding the address? give this one its own: -Dstub.ip=127.0.0.N -Dstub.hosts=a hosts file naming that address)", e);
		}
	}

	/** Back to the seed: tables, files and sessions. */
	public static synchronized void reset() {
		try {
			db = new Db(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		sessions.clear();
	}

	public static Db db() {
		return db;
	}

	/** Opens a session for the user; returns the session id sent as JSESSIONID. */
	static String openSession(int userId) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, userId);
		return id;
	}

	/** The user id of the session the Cookie header names (the last JSESSIONID in it), or null. */
	static Integer sessionUser(String cookie) {
		if (cookie == null) return null;
		int at = cookie.lastIndexOf("JSESSIONID=");
		if (at < 0) return null;
		String id = cookie.substring(at + 11).split(";")[0].trim();
		return sessions.get(id);
	}

	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	private static void serve(HttpExchange ex) {
		Reply reply;
		try {
			Request req = new Request(ex);
			Route route = routes.byPath.get(req.path);
			if (!(ex instanceof HttpsExchange) && (ex.getRequestHeaders().containsKey("Cookie") || "POST".equals(ex.getRequestMethod()))) {
				reply = Reply.status(403, "https only");
			} else if (route != null) {
				reply = route.handle(req);
			} else {
				byte[] file = db.file(req.path);
				reply = file != null ? Reply.bytes(file) : Reply.status(404, "no such path: " + req.path);
			}
			if (reply.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + reply.cookie + "; Path=/");
		} catch (Exception e) {
			reply = Reply.status(500, String.valueOf(e));
		}
		try (OutputStream out = ex.getResponseBody()) {
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			out.write(reply.body);
		} catch (Exception ignored) {
			// the client went away
		}
	}
}
