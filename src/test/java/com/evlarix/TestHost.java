/*
 * Resets the app for each Robolectric test and drives it. freshStart clears the app's static
 * singletons and database handles, empties SMSSDK's handler list and starts a new StubServer on
 * the configured port. signIn, hostServices and latestStarted set up sign-in, permissions and the
 * bound Bluetooth service, and read the started activities. waitFor advances the main looper until
 * background work finishes. freshStart must run before the app starts in each test.
 */
package com.evlarix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evlarix.utils.SharedUtil;
import com.ky.bluetooth.BluetoothLeService;
import com.ky.bluetooth.manager.DataManager;

import cn.smssdk.SMSSDK;
import server.StubServer;

/** The host's side of a test: the backend stand-in at the app's server setting, and the main looper. */
public final class TestHost {

	/**
	 * Kept between tests so the next freshStart can stop the previous server and free its port.
	 */
	private static StubServer server;

	/** The app's singletons and stand-ins' state that outlive a test in the same sandbox. */
	private static final String[] STATEFUL = { "com.evlarix.logic.TravelManager", "com.evlarix.logic.RecordManager",
			"com.evlarix.logic.SettingsManager", "com.evlarix.logic.HistoryManager", "com.evlarix.logic.BillHistoryManager",
			"com.ky.bluetooth.manager.DataManager", "com.ky.bluetooth.manager.ControllerDataParseKY",
			"com.ky.bluetooth.manager.ControllerAdvanceDataParseKY", "com.ky.bluetooth.manager.SendTravelSetting",
			"com.ky.bluetooth.manager.SendCommonSetting", "com.ky.bluetooth.manager.SendFactorySetting",
			"com.ky.bluetooth.manager.QueryCommonSettingConfigDataParse",
			"com.ky.bluetooth.manager.QueryFactorySettingConfigDataParse", "com.ky.BaseDBHelper" };

	/**
	 * A fresh start, as a new install: the app's singletons dropped (each test gets a new
	 * application) and a fresh stand-in server (seed state) on the port the app's server setting names.
	 */
	public static StubServer freshStart() throws Exception {
		// The current DataManager cancels its pending controller configuration before its instance
		// is replaced.
		DataManager.getInstance().cancelConfigController();
		for (String name : STATEFUL) {
			Class<?> cls = Class.forName(name);
			for (Field f : cls.getDeclaredFields()) {
				// Only non-final static fields are reset, and only those whose type is the class
				// itself, or that are named dbHelp or db.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& (f.getType() == cls || f.getName().equals("dbHelp") || f.getName().equals("db"))) {
					Object fresh = null;
					// Only DataManager gets a new instance in place of null; every other matching
					// field is set to null.
					if (f.getType() == cls && name.endsWith("DataManager")) {
						Constructor<?> ctor = cls.getDeclaredConstructor();
						ctor.setAccessible(true);
						// Opened by reflection, so a private constructor still works.
						fresh = ctor.newInstance();
					}
					f.setAccessible(true);
					f.set(null, fresh);
				}
			}
		}
		Field handlers = SMSSDK.class.getDeclaredField("handlers");
		handlers.setAccessible(true);
		((List<?>) handlers.get(null)).clear();
		if (server != null) {
			// Stopped first, so the new server can bind the same port.
			server.stop();
		}
		server = StubServer.start(URI.create(System.getProperty("evlarix.server")).getPort());
		return server;
	}

	/** The rider is signed in, as login leaves it (past the first start). */
	public static void signIn(String accountId) {
		// Marks the guide as seen, so start-up skips it.
		SharedUtil.setIsFirstStart(false);
		SharedUtil.setIsLogin(true);
		SharedUtil.setAccountID(accountId);
		SharedUtil.setUserLevel("3");
	}

	/**
	 * The system's part for the app's bike link: the permissions the rider grants, and the app's
	 * BluetoothLeService bound when the app binds it.
	 */
	public static void hostServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front, so the app's permission checks pass without a dialog.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
		// Binding to BluetoothLeService hands back this service's binder, so the app talks to a
		// real instance created in the test.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(new Intent(app, BluetoothLeService.class)));
	}

	/** The activity the app started last (Robolectric hands the newest out first); older ones are dropped. */
	public static Intent latestStarted(android.app.Activity activity) {
		Intent latest = shadowOf(activity).getNextStartedActivity();
		// Drains the remaining queue, so a later call sees only activities started after this one.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// passed over
		}
		return latest;
	}

	/** Runs the main looper's clock until the condition holds (requests finish on other threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A ten-second real-time deadline.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass moves the looper's clock 10 ms and sleeps 10 ms of real time, so posted
			// callbacks run and worker threads can finish.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}
}
