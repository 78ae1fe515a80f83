package com.evlarix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URI;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import server.StubServer;

/** The host's side of a test: the backend stand-in at the app's server setting, and the main looper. */
public final class TestHost {

	private static StubServer server;

	/** A fresh stand-in server (seed state) on the port the app's server setting names. */
	public static StubServer freshServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = StubServer.start(URI.create(System.getProperty("evlarix.server")).getPort());
		return server;
	}

	/** Runs the main looper until the condition holds (requests finish on other threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
