/*
 * Checks typed text for presence, length and special characters.
 */
package com.ky.util;

import java.util.regex.Pattern;

/** Checks on text typed into the edit screens. */
public class RegexUtil {

	/**
	 * Covers ASCII punctuation and full-width forms, plus backslash and double quotes.
	 */
	private static final Pattern SPECIAL = Pattern
			.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！@#￥%…&*（）—+|{}【】‘；：”“’。，、？\\\\\"]");

	public static boolean checkNotNull(String s) {
		return StringUtil.isNotEmpty(s);
	}

	/** True when the text has at most maxLength characters. */
	public static boolean checkStringLength(String s, int maxLength) {
		// Null fails; length counts UTF-16 units, so a character outside the BMP counts twice.
		return s != null && s.length() <= maxLength;
	}

	/** True when the text holds a special character. */
	public static boolean stringFilter(String s) {
		// find means a single special character anywhere is enough.
		return s != null && SPECIAL.matcher(s).find();
	}
}
