/*
 * Shows short toasts from anywhere through a static context set by init.
 */
package com.ky.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts through the application context set once at start. */
public class ToastUtils {

	private static Context context;

	public static void init(Context ctx) {
		// Keeps the application context, so no Activity stays referenced by the static field.
		context = ctx.getApplicationContext();
	}

	public static void show(String msg) {
		// Before init the context is null and the toast call fails.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
