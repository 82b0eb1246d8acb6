/*
 * Reads an entire input stream into a String, either as UTF-8 bytes or line by line.
 */
package com.telvotia.fippedclassroom.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SteamTool {

	public static String getResult(InputStream isStream) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte buff[] = new byte[1024];
		int len;
		try {
			while ((len = isStream.read(buff)) != -1) {
				baos.write(buff, 0, len);
			}
			isStream.close();
			baos.close();
			// Decodes as UTF-8 only after every byte has been collected, so a multibyte character
			// split across two 1024-byte reads stays intact; on IOException the method returns
			// null.
			return new String(baos.toByteArray(), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	public static String getResultByLine(InputStream in) {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// 读出每一行
			while ((line = br.readLine()) != null) {
				// Line breaks are dropped, so the lines "a" and "b" become "ab"; the text is
				// decoded with the platform default charset, and the stream is not closed here.
				sb.append(line);
			}
			line = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// On IOException this returns the last line read before the failure, or null if no line
		// was read.
		return line;
	}

}
