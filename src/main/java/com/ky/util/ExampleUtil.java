/*
 * Validates push tags and aliases and reports whether the network is connected.
 */
package com.ky.util;

import java.util.regex.Pattern;

import android.content.Context;

/** Checks for the push alias. */
public class ExampleUtil {

	/**
	 * Allows CJK ideographs, digits, ASCII letters and _@!#$&*+=.|; the + means an empty string
	 * fails.
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	/**
	 * Delegates to NetworkUtil, so its null and offline rules apply.
	 */
	public static boolean isConnected(Context context) {
		return NetworkUtil.checkNetWorkIsAvailable(context);
	}
}
