/*
 * Robolectric tests for rides that the app records from simulated GPS fixes with no bike
 * connected, and for the screens that read those rides back. setUp resets the app, signs in
 * account "1", starts the host services, enables the GPS provider, mounts storage and sets up
 * MainActivity. ride() goes through the connect screen, feeds one fix per virtual second and ends
 * the ride through the confirm dialog. The tests then check the history totals, the unit switch,
 * and the report's map overlays, share image and upload. The map overlays are read through
 * reflection.
 */
package com.evlarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.logic.RecordManager;
import com.evlarix.logic.SettingsManager;
import com.evlarix.utils.SharedUtil;
import com.ky.business.connect.view.activity.ConnectBikeDualMode;

import server.StubServer;

/** Rides made by the app itself, then their history and their report (track, share, upload). */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	private StubServer server;
	/**
	 * The controller is kept so the main screen can be destroyed before the unit is changed.
	 */
	private ActivityController<MainActivity> mainScreen;
	private MainActivity main;
	/**
	 * Its shadow enables the provider and delivers the simulated locations.
	 */
	private LocationManager gps;

	@Before
	public void setUp() throws Exception {
		server = TestHost.freshStart();
		TestHost.signIn("1");
		TestHost.hostServices();
		gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainScreen.get();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Longitude is fixed and only latitude moves, so the distance is about 111 km per degree; for
	 * example, 31.30 to 31.31 is about 1.11 km. Each fix is followed by one second of virtual
	 * time.
	 */
	private void fix(double lat, float speedMs) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(120.585);
		l.setSpeed(speedMs);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps).simulateLocation(l);
		idle(1);
	}

	/** A ride without the bike along the GPS fixes (speed in m/s each step); returns its activity ID. */
	private String ride(double[] lats, float[] speeds) {
		main.findViewById(R.id.controlBoardStart).performClick();
		// The Start button asks the connect screen for a result, and the same request intent is
		// answered below.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		ConnectBikeDualMode connect = Robolectric.buildActivity(ConnectBikeDualMode.class, request).setup().get();
		connect.findViewById(R.id.img_round_gray).performClick();
		// Whatever result intent the connect screen set after the click is passed back to the main
		// screen unchanged.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(connect).getResultIntent());
		// Read straight after the connect result, before any fix arrives or the ride ends.
		String id = SharedUtil.getActivityID();
		for (int i = 0; i < lats.length; i++) {
			fix(lats[i], speeds[i]);
		}
		// Two more seconds pass before the ride is ended, so the last fix has time to be handled.
		idle(2);
		main.findViewById(R.id.controlBoardCompete).performClick();
		// Confirms ending the ride in the dialog that the complete button opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		return id;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's exact class, not its superclasses; a missing
		// name throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Test
	public void historyListsTheRidesWithTheirTotals() throws Exception {
		ride(new double[] { 31.30, 31.31 }, new float[] { 3, 3 });       // about 1.11 km
		String second = ride(new double[] { 31.40, 31.42 }, new float[] { 4, 4 }); // about 2.22 km
		// The second ride's first info row is expected to carry the sequence value "1", showing
		// that numbering restarts for each ride.
		assertEquals("1", RecordManager.getInstance().getCyclingInfoList(second).get(0).getXh());

		main.findViewById(R.id.bottom_view_my).performClick();
		idle(1);
		main.findViewById(R.id.user_layout_data).performClick();
		Intent open = TestHost.latestStarted(main);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
		idle(1);
		ListView rows = (ListView) history.findViewById(R.id.history_listview);
		assertEquals(2, rows.getAdapter().getCount());
		// 1.11 plus 2.22 km gives about 3.33; the 0.02 tolerance allows for rounding of the
		// displayed value.
		assertEquals(3.34, Double.parseDouble(((TextView) history.findViewById(R.id.cumulative_mileage)).getText().toString()), 0.02);
		int calories = Integer.parseInt(((TextView) history.findViewById(R.id.cumulative_calorie)).getText().toString());
		// Each ride's calories are km × 9.7 × 0.6, truncated: 1.11 gives 6.46, so 6; 2.22 gives
		// 12.92, so 12; the total is 18, give or take 1.
		assertEquals((int) (1.11 * 9.7 * 0.6) + (int) (2.22 * 9.7 * 0.6), calories, 1);

		// the newest ride first; its row opens its report
		shadowOf(rows).populateItems();
		// The row's delete_view is the tap target that opens the report.
		rows.getChildAt(0).findViewById(R.id.delete_view).performClick();
		Intent report = TestHost.latestStarted(history);
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(second, report.getStringExtra("ActivityID"));

		// in miles (set with the main screen closed)
		mainScreen.pause().stop().destroy();
		// The unit is stored only after the main screen is destroyed, so only the new history
		// screen reads it.
		SettingsManager.getInstance().setCurrentUnit("mile/h");
		HistoryActivity miles = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
		idle(1);
		assertEquals("mile", ((TextView) miles.findViewById(R.id.cumulative_mileage_unit)).getText().toString());
		// 3.34 × 0.621371 is about 2.08 miles.
		assertEquals(3.34 * 0.621371, Double.parseDouble(((TextView) miles.findViewById(R.id.cumulative_mileage)).getText().toString()), 0.02);
	}

	@Test
	public void reportDrawsTheTrackSharesAndUploads() throws Exception {
		// slow, middle and fast steps: 3.6, 10.8 and 21.6 km/h
		String id = ride(new double[] { 31.300, 31.301, 31.302, 31.303 }, new float[] { 1, 1, 3, 6 });
		Intent open = TestHost.latestStarted(main);
		assertEquals(id, open.getStringExtra("ActivityID"));
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
		// Polls until the upload button is enabled, which happens only after the report has loaded
		// its data.
		TestHost.waitFor(() -> report.findViewById(R.id.report_updata).isEnabled());
		assertEquals(View.GONE, report.findViewById(R.id.report_distance_zero).getVisibility());

		BaiduMap map = ((MapView) report.findViewById(R.id.bmapView)).getMap();
		// The map keeps its overlays in a private "overlays" field, read here through reflection.
		List<Object> overlays = field(map, "overlays");
		List<Integer> colours = new ArrayList<Integer>();
		int markers = 0;
		for (Object o : overlays) {
			if (o.getClass().getSimpleName().equals("Polyline")) {
				colours.add((Integer) field(o, "color"));
			} else {
				markers++;
			}
		}
		// The polylines are expected in track order, one colour per speed band; every other
		// overlay counts as a marker.
		assertEquals(3, colours.size());
		assertEquals(0xfffd454a, (int) colours.get(0));
		assertEquals(0xfff4f24a, (int) colours.get(1));
		assertEquals(0xff9af173, (int) colours.get(2));
		assertEquals(2, markers);

		report.findViewById(R.id.btnShare).performClick();
		idle(1);
		File shot = new File(Environment.getExternalStorageDirectory(), "snyPic/snyShare.png");
		// Sharing writes a screenshot to this path on external storage; its length must be greater
		// than zero.
		assertTrue(shot.length() > 0);
		Intent chooser = TestHost.latestStarted(report);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps a send intent whose stream is the file URI of that screenshot.
		assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));

		report.findViewById(R.id.report_updata).performClick();
		TestHost.waitFor(() -> "上传成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.table("cyclings").size());
		// The new upload is the second "cyclings" row, and it keeps the ride's ID as "appTripId".
		assertEquals(id, server.table("cyclings").get(1).get("appTripId"));
		assertEquals(3, server.table("cyclingInfos").size());
	}
}
