/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.telvotia.fippedclassroom.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制），用作缓存文件名
 */
public class MD5 {

	public static String GetMD5Code(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Writes the high then low four bits of each byte as one hex digit, so 0x0A
				// becomes "0a"; masking with 0xF discards the sign of negative bytes.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5 and UTF-8, so these branches only turn checked
			// exceptions into unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
