// Stand-in for the EaseMob chat SDK's HanziToPinyin: one token per character, Chinese characters as pinyin.
package com.easemob.util;

import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {
	public static class Token {
		/** a character's pinyin for a Chinese character (upper case), else the character itself */
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private static final HanziToPinyin INSTANCE = new HanziToPinyin();

	private Object transliterator;
	private boolean looked;

	private HanziToPinyin() {
	}

	public static HanziToPinyin getInstance() {
		return INSTANCE;
	}

	/** One token per character of the input; an empty list for null or empty input. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		int i = 0;
		while (i < input.length()) {
			int codePoint = input.codePointAt(i);
			String source = new String(Character.toChars(codePoint));
			String target = source;
			if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
				String pinyin = pinyin(source);
				if (pinyin != null && pinyin.length() > 0) {
					target = pinyin;
				}
			}
			tokens.add(new Token(target.toUpperCase(Locale.ENGLISH)));
			i += Character.charCount(codePoint);
		}
		return tokens;
	}

	/** The platform's Han-to-Latin transliteration without tone marks, or null where it is missing. */
	private synchronized String pinyin(String han) {
		if (!looked) {
			looked = true;
			try {
				transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (Throwable e) {
				transliterator = null;
			}
		}
		if (transliterator == null) {
			return null;
		}
		try {
			return ((android.icu.text.Transliterator) transliterator).transliterate(han).trim();
		} catch (Throwable e) {
			return null;
		}
	}
}
