/*
 * Process-wide singleton that chains onto the default uncaught exception handler. init installs it
 * and keeps the previous handler. uncaughtException writes the trace to the app's files directory
 * as prefix-crash-millis.log, then passes the exception on so the usual crash handling still runs.
 */
package com.evlarix.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import android.content.Context;

/** Writes an uncaught exception's stack trace to a file in the app's files, then hands it on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private String prefix;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String prefix) {
		this.context = context;
		this.prefix = prefix;
		// Prevents installing twice. A second install would store this same instance as
		// defaultHandler, and the handler would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File file = new File(context.getFilesDir(), prefix + "-crash-" + System.currentTimeMillis() + ".log");
			PrintWriter out = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
