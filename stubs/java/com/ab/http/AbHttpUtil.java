// Stand-in for AndBase's AbHttpUtil: form/multipart POST and GET on a background thread, callbacks on the main looper.
package com.ab.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ab.util.AbFileUtil;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbHttpUtil {

	private static AbHttpUtil instance;

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbHttpUtil");
			t.setDaemon(true);
			return t;
		}
	});

	private AbHttpUtil() {
	}

	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/** POST the params (form-urlencoded, or multipart with files); the body comes back as text. */
	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		sendForText("POST", url, params, listener);
	}

	/**
	 * POST as the three-argument form does; the answer's Set-Cookie goes into the caller's client's CookieStore,
	 * where the caller reads it. (The host's android-all has its own https socket factory, which DefaultHttpClient
	 * cannot use, so the request does not go through the client itself.)
	 */
	public void post(final String url, final AbRequestParams params, final DefaultHttpClient httpClient,
			final AbStringHttpResponseListener listener) {
		start(listener, new Runnable() {
			@Override
			public void run() {
				try {
					Response r = send("POST", url, params);
					for (String header : r.setCookies) {
						for (HttpCookie c : HttpCookie.parse(header)) {
							BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
							cookie.setDomain(c.getDomain() != null ? c.getDomain() : new URL(url).getHost());
							cookie.setPath(c.getPath() != null ? c.getPath() : "/");
							httpClient.getCookieStore().addCookie(cookie);
						}
					}
					deliverString(listener, r.code, new String(r.body, "UTF-8"));
				} catch (Throwable e) {
					deliverFailure(listener, 0, null, e);
				}
			}
		});
	}

	/** POST the params and save the answer's body under the download dir of external storage. */
	public void post(final String url, final AbRequestParams params, final AbFileHttpResponseListener listener) {
		start(listener, new Runnable() {
			@Override
			public void run() {
				try {
					Response r = send("POST", url, params);
					if (r.code != 200) {
						deliverFailure(listener, r.code, new String(r.body, "UTF-8"), httpError(r.code));
						return;
					}
					File dir = new File(Environment.getExternalStorageDirectory() + AbFileUtil.getDownPathFileDir());
					dir.mkdirs();
					final File file = new File(dir, AbFileUtil.getFileNameFromUrl(url));
					OutputStream out = new FileOutputStream(file);
					try {
						out.write(r.body);
					} finally {
						out.close();
					}
					mainHandler().post(new Runnable() {
						@Override
						public void run() {
							try {
								listener.onSuccess(200, file);
							} finally {
								listener.onFinish();
							}
						}
					});
				} catch (Throwable e) {
					deliverFailure(listener, 0, null, e);
				}
			}
		});
	}

	/** GET with the params as the query string. */
	public void get(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		sendForText("GET", url, params, listener);
	}

	private void sendForText(final String method, final String url, final AbRequestParams params,
			final AbStringHttpResponseListener listener) {
		start(listener, new Runnable() {
			@Override
			public void run() {
				try {
					Response r = send(method, url, params);
					deliverString(listener, r.code, new String(r.body, "UTF-8"));
				} catch (Throwable e) {
					deliverFailure(listener, 0, null, e);
				}
			}
		});
	}

	private void start(final AbHttpResponseListener listener, Runnable work) {
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		executor.execute(work);
	}

	private void deliverString(final AbStringHttpResponseListener listener, final int code, final String content) {
		if (code != 200) {
			deliverFailure(listener, code, content, httpError(code));
			return;
		}
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onSuccess(code, content);
				} finally {
					listener.onFinish();
				}
			}
		});
	}

	private void deliverFailure(final AbHttpResponseListener listener, final int code, final String content,
			Throwable error) {
		final Throwable err = error.getMessage() != null ? error : new Exception(error.toString(), error);
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFailure(code, content, err);
				} finally {
					listener.onFinish();
				}
			}
		});
	}

	private static Exception httpError(int code) {
		return new Exception("HTTP " + code);
	}

	private static final class Response {
		int code;
		byte[] body;
		final List<String> setCookies = new ArrayList<String>();
	}

	private static Response send(String method, String url, AbRequestParams params) throws IOException {
		AbRequestParams p = params != null ? params : new AbRequestParams();
		String target = url;
		if ("GET".equals(method)) {
			String q = p.toQueryString();
			if (q.length() > 0) {
				if (target.indexOf('?') < 0) {
					target = target + "?" + q;
				} else if (target.endsWith("?") || target.endsWith("&")) {
					target = target + q;
				} else {
					target = target + "&" + q;
				}
			}
		}
		URL u = new URL(target);
		// one leading slash: the server stand-in's JDK HTTP server reads "//name" as a host, not a path
		HttpURLConnection conn = (HttpURLConnection) new URL(u.getProtocol(), u.getHost(), u.getPort(), u.getFile().replaceFirst("^/+", "/")).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			for (Map.Entry<String, String> h : p.headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if ("POST".equals(method)) {
				Object[] body = p.toBody();
				byte[] bytes = (byte[]) body[1];
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", (String) body[0]);
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			Response r = new Response();
			r.code = conn.getResponseCode();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
					r.setCookies.addAll(h.getValue());
				}
			}
			InputStream in = r.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			r.body = in == null ? new byte[0] : readAll(in);
			return r;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
