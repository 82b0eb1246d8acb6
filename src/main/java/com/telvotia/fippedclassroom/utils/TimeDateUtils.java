/*
 * Parses date-time text through one private parse that trims it, turns "T" into a space and tries
 * three patterns in order, returning the first match. The comparison helpers build on it:
 * isNotLegal treats unparsable text as illegal, isBiggerCurrentTime as not later. format renders a
 * Date for display.
 */
package com.telvotia.fippedclassroom.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：解析服务器和时间选择器的时间文字（"yyyy-MM-dd HH:mm[:ss]"，"T" 也可作分隔），格式化显示
 */
public class TimeDateUtils {

	/** 依次尝试，取第一个能从开头解析的格式；其后多余的文字（如毫秒）忽略 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private static final String SHOW_PATTERN = "yyyy-MM-dd HH:mm";

	/** 解析时间文字，无法解析时为 null */
	public static Date getStrTime(String time) {
		return parse(time);
	}

	/** 解析好友模块的时间文字，无法解析时为 null */
	public static Date getStrTimeFriend(String time) {
		return parse(time);
	}

	/** 显示用的 "yyyy-MM-dd HH:mm"，date 为 null 时为空串 */
	public static String format(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(SHOW_PATTERN, Locale.CHINA).format(date);
	}

	/** 截止时间早于开始时间（或任一无法解析）时为 true */
	public static boolean isNotLegal(String endTime, String startTime) {
		Date end = parse(endTime);
		Date start = parse(startTime);
		if (end == null || start == null) {
			return true;
		}
		// Equal times are legal, since before is false when they match.
		return end.before(start);
	}

	/** 时间晚于当前时间时为 true，无法解析时为 false */
	public static boolean isBiggerCurrentTime(String time) {
		Date date = parse(time);
		// Compared against the clock at the moment of the call, in milliseconds.
		return date != null && date.getTime() > System.currentTimeMillis();
	}

	private static Date parse(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		// Lets text shaped like yyyy-MM-ddTHH:mm:ss parse with the first pattern.
		String text = time.trim().replace('T', ' ');
		for (String pattern : PATTERNS) {
			// Parsing from a position stops at the first unmatched character instead of failing,
			// so trailing milliseconds still parse; a date-only text fails the first two patterns
			// and matches the third.
			ParsePosition position = new ParsePosition(0);
			// A new SimpleDateFormat per attempt, since instances are not thread-safe.
			Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text, position);
			if (date != null) {
				return date;
			}
		}
		return null;
	}
}
