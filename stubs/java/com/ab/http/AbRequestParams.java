// Stand-in for AndBase's AbRequestParams: text fields, file fields and request headers of one request.
package com.ab.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	public AbRequestParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) {
		if (key != null && file != null) {
			fileParams.put(key, file);
		}
	}

	public void putHeader(String name, String value) {
		if (name != null && value != null) {
			headers.put(name, value);
		}
	}

	/** The text fields as an application/x-www-form-urlencoded string (UTF-8). */
	String toQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	/** The body of a POST: [contentType, bytes]. multipart/form-data when a file is present. */
	Object[] toBody() throws IOException {
		if (!hasFiles()) {
			return new Object[] { "application/x-www-form-urlencoded; charset=UTF-8",
					toQueryString().getBytes("UTF-8") };
		}
		String boundary = "----AbBoundary" + Long.toHexString(System.nanoTime());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			write(out, "--" + boundary + "\r\n");
			write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n");
			write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			write(out, e.getValue());
			write(out, "\r\n");
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			File f = e.getValue();
			write(out, "--" + boundary + "\r\n");
			write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ f.getName() + "\"\r\n");
			write(out, "Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(f);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
		return new Object[] { "multipart/form-data; boundary=" + boundary, out.toByteArray() };
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
