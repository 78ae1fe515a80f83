/*
 * Wraps android.util.Log so that d and e write nothing when BuildConfig.DEBUG is false, as it is
 * in release builds.
 */
package com.evlarix.utils;

import android.util.Log;

import com.evlarix.BuildConfig;

/** Log lines written only in debug builds. */
public class LogX {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
