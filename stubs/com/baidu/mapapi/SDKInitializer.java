/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): start-up call, nothing to set up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Empty here, while Baidu's initialize must run before any map is shown.
	 */
	public static void initialize(Context context) {
	}
}
