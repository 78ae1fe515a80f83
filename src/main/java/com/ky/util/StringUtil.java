/*
 * Treats blank text as empty and parses integers leniently.
 */
package com.ky.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		// Whitespace-only text counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** 0 for empty or non-numeric text. */
	public static int parseInt(String s) {
		try {
			// Surrounding spaces are allowed; null, a decimal or an int overflow all fall to 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
