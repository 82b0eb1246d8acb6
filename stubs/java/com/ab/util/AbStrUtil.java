// Stand-in for AndBase's AbStrUtil: string checks.
package com.ab.util;

public class AbStrUtil {

	/** True for null or a string of only white space. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** True when the string is not empty and every character is a Chinese (CJK) character. */
	public static Boolean isChinese(String str) {
		if (str == null || str.length() == 0) {
			return Boolean.FALSE;
		}
		for (int i = 0; i < str.length(); i++) {
			Character.UnicodeBlock b = Character.UnicodeBlock.of(str.charAt(i));
			if (b != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					&& b != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					&& b != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
}
