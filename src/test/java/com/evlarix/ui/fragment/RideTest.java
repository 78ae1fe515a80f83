/*
 * Drives the main screen against a BikeController built in setUp and a simulated GPS provider. The
 * connect screen is opened from the travel tab and its result is passed back by hand; then taps,
 * swipes and location fixes are fed in while the looper is advanced in fixed steps. The frames the
 * bike received are filtered by function code and byte-7 sub-code to check what the app sent.
 * TravelManager, HistoryManager, RecordManager and SharedUtil are read to check the ride state and
 * the stored ride, each test starting from TestHost's fresh, signed-in state.
 */
package com.evlarix.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.logic.HistoryManager;
import com.evlarix.logic.RecordManager;
import com.evlarix.logic.TravelManager;
import com.evlarix.model.TravelHistory;
import com.evlarix.ui.AdvancedSettingsActivity;
import com.evlarix.ui.BikeActivity;
import com.evlarix.ui.CommonSettingsActivity;
import com.evlarix.ui.MainActivity;
import com.evlarix.ui.ReportActivity;
import com.evlarix.ui.SettingActivity;
import com.evlarix.utils.SharedUtil;
import com.ky.business.bike.view.activity.BondBike;
import com.ky.business.bike.view.activity.TravelInfo;
import com.ky.business.connect.view.activity.ConnectBike;
import com.ky.business.connect.view.activity.ConnectBikeDualMode;

import device.BikeController;

/** The main screen, the bike link and rides with and without the bike, trip info and bike settings. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

	/**
	 * Built fresh per test; its first argument is what the stored ride's MAC address is checked
	 * against. Tests set its speed, gear, battery, error code and on fields before or during a
	 * ride to change what it reports.
	 */
	private BikeController bike;
	private MainActivity main;
	/**
	 * The application's location manager, whose GPS provider is enabled in setUp so simulated
	 * fixes reach the app.
	 */
	private LocationManager gps;

	@Before
	public void setUp() throws Exception {
		// The fresh start, sign-in and host services are all in place before MainActivity is built
		// and resumed at the end of setUp.
		TestHost.freshStart();
		TestHost.signIn("1");
		TestHost.hostServices();
		SharedUtil.setLoginName("rider");
		bike = new BikeController("EVBIKE-01", "00:11:22:33:44:55");
		gps = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Advances the main looper by the given seconds of fake time, running every delayed message
	 * that falls due; the tests use it in place of real waiting.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Start on the travel tab opens the connect screen; its choice comes back to the travel tab. */
	private void chooseOnConnectScreen(int button) {
		main.findViewById(R.id.controlBoardStart).performClick();
		// The connect screen is started for a result, so it is read from the for-result queue
		// rather than the plain started-activity queue.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ConnectBikeDualMode.class.getName(), request.getComponent().getClassName());
		ConnectBikeDualMode connect = Robolectric.buildActivity(ConnectBikeDualMode.class, request).setup().get();
		idle(2);
		connect.findViewById(button).performClick();
		assertTrue(connect.isFinishing());
		// Robolectric does not return a finished activity's result to the one that started it, so
		// the result intent is handed to the main screen here with RESULT_OK.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(connect).getResultIntent());
	}

	private void connect() throws Exception {
		// The green choice rides with the bike; the gray one, used in
		// rideWithoutTheBikeFollowsTheGps, rides on GPS alone.
		chooseOnConnectScreen(R.id.img_round_green);
		// Each check advances the looper a second first, so the wait lets the link come up; both
		// the controller and TravelManager must report connected.
		TestHost.waitFor(() -> {
			idle(1);
			return bike.isConnected() && TravelManager.getInstance().isConnected();
		});
		idle(2);
	}

	private void walk(double lat, double lng, float speed) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setSpeed(speed);
		// Both wall-clock and elapsed-realtime stamps are set so the fix carries current times;
		// the idle afterwards lets the app handle it.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps).simulateLocation(fix);
		idle(1);
	}

	/**
	 * Collects the received frames whose byte 1, read unsigned, equals the function code and whose
	 * byte 7 equals the sub-code; a negative sub-code matches any byte 7. The scan holds the
	 * list's monitor, so writers locking the same list cannot add a frame mid-iteration.
	 */
	private List<byte[]> writes(int function, int subCode) {
		List<byte[]> found = new ArrayList<byte[]>();
		synchronized (bike.written) {
			for (byte[] f : bike.written) {
				if ((f[1] & 0xff) == function && (subCode < 0 || f[7] == subCode)) {
					found.add(f);
				}
			}
		}
		return found;
	}

	/**
	 * Returns the resource ID the ImageView's current drawable was created from, read through its
	 * shadow, so icons are compared by resource rather than by pixels.
	 */
	private static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Tabs switch the title and hide the travel-mode button on the club tab. The slide menu's
	 * popup serves three item taps without being reopened, and after a second the push alias
	 * equals the ID given to TestHost.signIn.
	 */
	@Test
	public void mainScreenTabsMenuAndPushAlias() {
		TextView title = (TextView) main.findViewById(R.id.title_name);
		main.findViewById(R.id.bottom_view_club).performClick();
		assertEquals(main.getString(R.string.club), title.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.botton_travel_model).getVisibility());
		main.findViewById(R.id.bottom_view_travel).performClick();
		assertEquals(main.getString(R.string.travel), title.getText().toString());
		main.findViewById(R.id.botton_travel_model).performClick();
		assertEquals(R.drawable.board, imageOf(main, R.id.image_travel_model));

		main.findViewById(R.id.button_slidingmenu).performClick();
		assertTrue(main.mPopupWindow.isShowing());
		main.mPopupWindow.getContentView().findViewById(R.id.title_menu_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.mPopupWindow.getContentView().findViewById(R.id.title_menu_bike).performClick();
		assertEquals(BondBike.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.mPopupWindow.getContentView().findViewById(R.id.title_menu_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

		idle(1);
		assertEquals("1", JPushInterface.getAlias());
	}

	@Test
	public void rideWithTheBike() throws Exception {
		// Set before connecting, so the first report already carries 20, which the dashboard shows
		// as "20".
		bike.speed = 20;
		connect();
		// State 2 is what a running ride reads; the pause button below moves it to 3 and back.
		assertEquals(2, TravelManager.getInstance().getCurrentTravelState());
		assertEquals(main.getResources().getColor(R.color.travel_selected_model_color_38DDCC),
				((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.connection_status_view).getBackground()).getColor());
		assertEquals("20", ((TextView) main.findViewById(R.id.current_speed_per_hour)).getText().toString());
		String activityId = SharedUtil.getActivityID();
		TravelHistory row = HistoryManager.getInstance().getSingleTravelbyActivity(activityId);
		assertEquals("EVBIKE-01", row.getMacAddress());

		// light: one 0x5B switch/light write, echoed by the next report
		main.findViewById(R.id.light_switch_btn).performClick();
		// Byte 2 of the latest 0x5B/0x55 frame holds both the switch and light bits (0x11), the
		// same value ControllerFrameTest gets from setSwitchOn plus setLightOn.
		assertEquals(0x11, writes(0x5B, 0x55).get(writes(0x5B, 0x55).size() - 1)[2]);
		idle(2);
		assertEquals(R.drawable.light_on, imageOf(main, R.id.light_switch_btn));

		// gear: switched on, the bike is in P; a swipe to the right steps up to 4
		long t = SystemClock.uptimeMillis();
		// A horizontal swipe from x 50 to x 600 at the same height, 40 ms per step, is sent
		// through the activity so its own gesture handling sees it.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 400, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 600, 400, 0));
		idle(2);
		assertEquals(4, bike.gear);
		assertEquals(R.drawable.gear1, imageOf(main, R.id.img_gear));

		// the GPS steps make the track
		walk(31.2980, 120.5850, 5);
		// Each step moves 0.001° in latitude (about 111 m) and 0.001° in longitude (about 95 m at
		// 31.3°), about 146 m in all; two steps make about 0.29 km, above the 0.2 km the finished
		// ride's mileage must exceed.
		walk(31.2990, 120.5860, 5);
		walk(31.3000, 120.5870, 5);
		assertEquals(2, RecordManager.getInstance().getLine_Info_List(activityId).size());

		// pause and resume
		main.findViewById(R.id.controlBoardPause).performClick();
		assertEquals(3, TravelManager.getInstance().getCurrentTravelState());
		main.findViewById(R.id.controlBoardPause).performClick();
		assertEquals(2, TravelManager.getInstance().getCurrentTravelState());

		// finish: confirm, the ride is saved finished and its report opens
		main.findViewById(R.id.controlBoardCompete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Finishing asks first, and only the positive button ends the ride.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		Intent report = TestHost.latestStarted(main);
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		// The report must be for this ride, so its ActivityID extra matches the stored ID.
		assertEquals(activityId, report.getStringExtra("ActivityID"));
		// State 4 is what the saved row reads once the ride is finished.
		assertEquals(4, HistoryManager.getInstance().getSingleTravelbyActivity(activityId).getState());
		assertTrue(Double.parseDouble(HistoryManager.getInstance().getSingleTravelbyActivity(activityId).getMileage()) > 0.2);

		// a second ride on the same link skips the connect screen and keeps the bike's name
		main.findViewById(R.id.controlBoardStart).performClick();
		// No connect screen is opened this time; the wait advances the looper until the new ride
		// reads state 2.
		TestHost.waitFor(() -> {
			idle(1);
			return TravelManager.getInstance().getCurrentTravelState() == 2;
		});
		assertNotEquals(activityId, SharedUtil.getActivityID());
		assertEquals("EVBIKE-01", HistoryManager.getInstance().getSingleTravelbyActivity(SharedUtil.getActivityID()).getMacAddress());
	}

	@Test
	public void withNoBikeInRangeTheConnectScreensStayOpen() {
		// With the bike off, the dual-mode connect screen shows the not-found text after eleven
		// seconds, and the green choice does not close it.
		bike.on = false;
		main.findViewById(R.id.controlBoardStart).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		ConnectBikeDualMode dual = Robolectric.buildActivity(ConnectBikeDualMode.class, request).setup().get();
		idle(11);
		assertEquals(dual.getString(R.string.bluetooth_is_null), ((TextView) dual.findViewById(R.id.tv_connect_state)).getText().toString());
		dual.findViewById(R.id.img_round_green).performClick();
		assertFalse(dual.isFinishing());

		// The single-mode connect screen is built directly and reports the miss with a toast
		// instead; it too stays open.
		ConnectBike single = Robolectric.buildActivity(ConnectBike.class).setup().get();
		idle(2);
		single.findViewById(R.id.img_round_green).performClick();
		assertEquals("未搜索到设备!", ShadowToast.getTextOfLatestToast());
		assertFalse(single.isFinishing());
	}

	@Test
	public void rideWithoutTheBikeFollowsTheGps() throws Exception {
		// The gray choice starts a GPS-only ride, mode 2 and state 2, whose row stores "NO" as its
		// MAC address.
		chooseOnConnectScreen(R.id.img_round_gray);
		assertEquals(2, TravelManager.getInstance().getCurrentTravelMode());
		assertEquals(2, TravelManager.getInstance().getCurrentTravelState());
		walk(31.2980, 120.5850, 4);
		// Moving 0.009° north at a fixed longitude is 0.009 × 111.2 km ≈ 1.0 km, which the
		// distance label must show within 0.05.
		walk(31.3070, 120.5850, 4);
		idle(2);
		double km = Double.parseDouble(((TextView) main.findViewById(R.id.current_travel_distance_tv1)).getText().toString());
		assertEquals(1.0, km, 0.05);
		assertEquals("NO", HistoryManager.getInstance().getSingleTravelbyActivity(SharedUtil.getActivityID()).getMacAddress());
	}

	@Test
	public void tripInfoShowsTheControllersFiguresAndClears() throws Exception {
		bike.speed = 18;
		connect();
		main.findViewById(R.id.detail_image).performClick();
		Intent info = TestHost.latestStarted(main);
		assertEquals(TravelInfo.class.getName(), info.getComponent().getClassName());
		TravelInfo trip = Robolectric.buildActivity(TravelInfo.class, info).setup().get();
		// Waits for the trip timer to leave zero; it must still read under a minute, and the max
		// speed shows the controller's 18 as "18.0".
		TestHost.waitFor(() -> !"00:00:00".equals(((TextView) trip.findViewById(R.id.tv_this_time)).getText().toString()));
		String shown = ((TextView) trip.findViewById(R.id.tv_this_time)).getText().toString();
		assertTrue(shown, shown.startsWith("00:00:"));
		assertEquals("18.0", ((TextView) trip.findViewById(R.id.tv_max_speed)).getText().toString());

		trip.findViewById(R.id.btn_clear).performClick();
		// Clear sends exactly one 0x5B frame with sub-code 0x57. Within a second the bike's trip
		// seconds are back to zero, within a tolerance of 1.
		assertEquals(1, writes(0x5B, 0x57).size());
		idle(1);
		assertEquals(0, bike.tripSeconds, 1);
	}

	@Test
	public void theBikeScreenShowsTheLinkedBikesCharge() throws Exception {
		// Set before connecting, so the bike screen built after the link is up shows 72, the
		// estimate "90Km" and no not-connected label.
		bike.battery = 72;
		connect();
		BikeActivity screen = Robolectric.buildActivity(BikeActivity.class).setup().get();
		assertEquals("72", ((TextView) screen.findViewById(R.id.bick_buttery)).getText().toString());
		assertEquals("90Km", ((TextView) screen.findViewById(R.id.bick_estimated)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_noconnected).getVisibility());

		// Later charge changes reach the main screen's battery icon through the regular reports:
		// 40 shows band 3, and 95 the top band 5.
		bike.battery = 40;
		idle(2);
		assertEquals(R.drawable.horseshoe_right3, imageOf(main, R.id.power_image));
		bike.battery = 95;
		idle(2);
		assertEquals("a full battery shows the top band", R.drawable.horseshoe_right5, imageOf(main, R.id.power_image));
	}

	@Test
	public void commonSettingsReadTheControllerAndSendChanges() throws Exception {
		// The controller's gear and mode are set before connecting, so the settings screen's query
		// answer already holds them.
		bike.gear = 8;
		bike.mode = 2;
		connect();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.common_settings_layout).performClick();
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(CommonSettingsActivity.class.getName(), open.getComponent().getClassName());
		CommonSettingsActivity common = Robolectric.buildActivity(CommonSettingsActivity.class, open).setup().get();
		idle(1);
		// The use count 3 comes from the controller's reply; the test never sets it.
		assertEquals("3", ((TextView) common.findViewById(R.id.use_times_tv)).getText().toString());
		assertEquals(common.getString(R.string.city), ((TextView) common.findViewById(R.id.set_model_tv)).getText().toString());
		common.findViewById(R.id.default_mode_layout).performClick();
		View modes = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, modes.findViewById(R.id.city_image).getVisibility());
		modes.findViewById(R.id.cancel).performClick();

		// the use count goes out in one 0x56 frame; the default gear (city) and the help mode
		// (delayed) staged from the controller's answer go in their own bytes
		common.findViewById(R.id.common_settings_use_time_layout).performClick();
		View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.dialog_input_edittext)).setText("9");
		popup.findViewById(R.id.ok).performClick();
		idle(1);
		assertEquals(9, bike.authorizedUse);
		assertEquals(4, bike.defaultGear);
		assertEquals(2, bike.mode);

		// the dashboard still gets its reports after the settings screen's answer
		bike.speed = 12;
		idle(2);
		assertEquals("12", ((TextView) main.findViewById(R.id.current_speed_per_hour)).getText().toString());

		common.findViewById(R.id.mile_layout).performClick();
		// Choosing miles switches the app-wide unit in SettingsManager at once, read back as
		// "mile/h".
		assertEquals("mile/h", com.evlarix.logic.SettingsManager.getInstance().getCurrentUnit());
	}

	@Test
	public void factorySettingsShowTheReplyAndSendOneRowEdit() throws Exception {
		connect();
		AdvancedSettingsActivity factory = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
		idle(1);
		ListView rows = (ListView) factory.findViewById(R.id.listview);
		// The factory screen lists 15 parameter rows from the controller's reply, with row 2
		// showing 12.
		assertEquals(15, rows.getAdapter().getCount());
		assertEquals(12, ((com.evlarix.model.FactoryModel) rows.getAdapter().getItem(2)).getValue());
		assertTrue("the reply sends nothing", writes(0x5C, -1).isEmpty());

		shadowOf(rows).performItemClick(2);
		View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.dialog_input_edittext)).setText("99");
		popup.findViewById(R.id.ok).performClick();
		// Editing row 2 to 99 sends one 0x5C frame. The bike's row 3 stays 13, so the frame
		// carries the other rows as they were read.
		assertEquals(1, writes(0x5C, -1).size());
		assertEquals(99, bike.factory[2]);
		assertEquals(13, bike.factory[3]);
	}

	@Test
	public void aDroppedLinkReconnectsAndErrorCodesAreShown() throws Exception {
		connect();
		// An error code of 130, past the signed byte range, brings the over-voltage toast within
		// two seconds; the code is reset to 0 before the link is dropped.
		bike.errorCode = 130;
		idle(2);
		assertEquals(main.getString(R.string.Over_Voltage), ShadowToast.getTextOfLatestToast());
		bike.errorCode = 0;

		bike.switchOff();
		// Four seconds after the bike switches off, TravelManager reports the link lost and the
		// status strip turns red.
		idle(4);
		assertFalse(TravelManager.getInstance().isConnected());
		assertEquals(main.getResources().getColor(R.color.red),
				((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.connection_status_view).getBackground()).getColor());
		bike.on = true;
		// With the bike on again, the app must reconnect without any tap; the wait only advances
		// the looper.
		TestHost.waitFor(() -> {
			idle(1);
			return TravelManager.getInstance().isConnected();
		});
	}
}
