/*
 * Exercises the bike owner's screens against the StubServer returned by TestHost.freshStart, with
 * user 2 signed in and bound to EVBIKE-02. Tests open screens from explicit intents and drive
 * their popups and list rows. They then check both the widgets and the server's trackers,
 * subAccounts and bikes tables, so the server rows act as the record of what the app sent. Edit
 * screens started for a result are answered by hand, and waits advance the looper until a poll or
 * reply shows up.
 */
package com.ky.business.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.model.AccountBound;
import com.evlarix.model.InfoModel;
import com.evlarix.ui.BikeActivity;
import com.evlarix.ui.BoundAccountActivity;
import com.evlarix.utils.SharedUtil;
import com.ky.business.bike.view.activity.BikeInfoActivity;
import com.ky.business.bike.view.activity.BikePlace;
import com.ky.business.subaccount.view.activity.SubAccountActivity;
import com.ky.business.sys.view.activity.UniversalEditPopActvity;

import server.StubServer;

/** The bike screen, bike info, the bike's place, sub-accounts and bound accounts. */
@RunWith(RobolectricTestRunner.class)
public class BikeAccountsTest {

	/**
	 * Kept from freshStart so tests can read and rewrite its tables while screens poll it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.freshStart();
		TestHost.signIn("2");
		TestHost.hostServices();
		SharedUtil.setPhone("13800000002");
		SharedUtil.setIsBound(true);
		SharedUtil.setBondBluetoothName("EVBIKE-02");
		SharedUtil.setNowBluetoothName("EVBIKE-02");
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Fails at once if the intent targets another screen, then builds and resumes that screen with
	 * the intent.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent to(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Types into the newest popup window's input and taps its ok button; the popup is looked up
	 * from the application, so it must be the one just opened.
	 */
	private static void ok(Activity screen, String input) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.dialog_input_edittext)).setText(input);
		popup.findViewById(R.id.ok).performClick();
	}

	@Test
	public void theOwnerReachesTheAccountsAndTheInfoRows() throws Exception {
		BikeActivity bike = open(BikeActivity.class, to(BikeActivity.class));
		// With no link yet, the battery shows 0 and the not-connected label is visible.
		assertEquals("0", ((TextView) bike.findViewById(R.id.bick_buttery)).getText().toString());
		assertEquals(View.VISIBLE, bike.findViewById(R.id.tv_noconnected).getVisibility());
		// The tap is repeated on each check until it opens the sub-account screen, so taps made
		// before the screen's data arrives do not fail the test.
		TestHost.waitFor(() -> {
			bike.findViewById(R.id.layout_account_set).performClick();
			Intent next = TestHost.latestStarted(bike);
			return next != null && next.getComponent().getClassName().equals(SubAccountActivity.class.getName());
		});

		bike.findViewById(R.id.layout_bike_info).performClick();
		BikeInfoActivity info = open(BikeInfoActivity.class, TestHost.latestStarted(bike));
		ListView rows = (ListView) info.findViewById(R.id.bikeinfo_listview);
		// The info list fills from the server's reply; once all seven rows are there, the first
		// and last values are checked.
		TestHost.waitFor(() -> rows.getAdapter().getCount() == 7);
		assertEquals("48V 12Ah", ((InfoModel) rows.getAdapter().getItem(0)).getValue());
		assertEquals("20x2.125", ((InfoModel) rows.getAdapter().getItem(6)).getValue());

		// Switching the stored account ID from the signed-in "2" to "1" makes the same tap end in
		// a toast instead of a new screen.
		SharedUtil.setAccountID("1");
		BikeActivity other = open(BikeActivity.class, to(BikeActivity.class));
		idle(2);
		other.findViewById(R.id.layout_account_set).performClick();
		assertEquals("当前用户无权限", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Feeds one GPS fix at the given point and lets the app handle it for a second.
	 */
	private static void standAt(double lat, double lng) {
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(lat);
		me.setLongitude(lng);
		me.setTime(System.currentTimeMillis());
		me.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps).simulateLocation(me);
		idle(1);
	}

	@Test
	public void bikePlaceTracksTheBikeAndGuidesByDistance() throws Exception {
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<BikePlace> screen = Robolectric.buildActivity(BikePlace.class, to(BikePlace.class)).setup();
		BikePlace place = screen.get();
		TextView where = (TextView) place.findViewById(R.id.place);
		// The place label shows the tracker's coordinates to five decimals, joined by a comma and
		// a space.
		TestHost.waitFor(() -> where.getText().toString().equals("31.31020, 120.61310"));
		assertEquals("运动", ((TextView) place.findViewById(R.id.state)).getText().toString());

		// the tracker reports a new position; the next poll (every 5 s) shows it
		server.table("trackers").get(1).put("baiduLat", "31.31120");
		TestHost.waitFor(() -> where.getText().toString().equals("31.31120, 120.61310"));

		// a report without its position is passed over, and the next one shows
		AtomicBoolean served = new AtomicBoolean();
		// The copy flags the moment the server reads its entries, so the test knows the reply with
		// an empty latitude was served before the placed row goes back. The screen must skip that
		// reply and show the next one.
		Map<String, Object> unplaced = new LinkedHashMap<String, Object>(server.table("trackers").get(1)) {
			@Override
			public Set<Map.Entry<String, Object>> entrySet() {
				served.set(true);   // the server copies the row into its reply
				return super.entrySet();
			}
		};
		unplaced.put("baiduLat", "");
		Map<String, Object> placed = new LinkedHashMap<String, Object>(server.table("trackers").get(1));
		placed.put("baiduLat", "31.31130");
		server.table("trackers").set(1, unplaced);
		TestHost.waitFor(served::get);
		server.table("trackers").set(1, placed);
		TestHost.waitFor(() -> where.getText().toString().equals("31.31130, 120.61310"));

		standAt(31.31200, 120.61310);      // about 90 m
		place.findViewById(R.id.btn_navigate).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("超悦单车就在您的身边"));

		// 0.0137° north of the bike at 31.31130 is about 1.52 km, close enough for the
		// walking-route toast and a route drawn on the map.
		standAt(31.32500, 120.61310);      // about 1.5 km: a walking route on the map
		place.findViewById(R.id.btn_navigate).performClick();
		idle(1);
		assertEquals("距离小于3km，步行路线规划", ShadowToast.getTextOfLatestToast());
		// The map's private overlays list is read by reflection to count what was drawn.
		Field overlays = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("overlays");
		overlays.setAccessible(true);
		int drawn = ((List<?>) overlays.get(((MapView) place.findViewById(R.id.bmapView)).getMap())).size();
		assertEquals(1 + 3, drawn);        // the bike's marker, then the route's line and its two ends

		// About 0.0887° ≈ 9.9 km away, navigation hands off to an intent with the bdapp scheme
		// instead of drawing a route.
		standAt(31.40000, 120.61310);      // about 10 km: hand on to a map app
		place.findViewById(R.id.btn_navigate).performClick();
		Intent map = TestHost.latestStarted(place);
		assertEquals("bdapp", map.getScheme());
		screen.pause().stop().destroy();   // stops the tracker polling
	}

	/**
	 * Opens the edit screen from the add button, types the account and confirms. Only when that
	 * screen finishes on valid input is its result passed back, so invalid input leaves just a
	 * toast.
	 */
	private static void addSub(SubAccountActivity subs, String account) {
		subs.findViewById(R.id.btn_other).performClick();
		Intent ask = shadowOf(subs).getNextStartedActivityForResult().intent;
		UniversalEditPopActvity edit = open(UniversalEditPopActvity.class, ask);
		((EditText) edit.findViewById(R.id.edit_content)).setText(account);
		edit.findViewById(R.id.tv_define).performClick();
		if (edit.isFinishing()) {
			shadowOf(subs).receiveResult(ask, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		}
	}

	@Test
	public void subAccountsAreAddedAndDeleted() throws Exception {
		SubAccountActivity subs = open(SubAccountActivity.class, to(SubAccountActivity.class));
		ListView list = (ListView) subs.findViewById(R.id.listview);
		addSub(subs, "");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// These 33 digits exceed the edit screen's length limit.
		addSub(subs, "138000000011380000000113800000001");
		assertEquals("输入内容不能超过20个字。", ShadowToast.getTextOfLatestToast());
		addSub(subs, "13800000001");
		TestHost.waitFor(() -> list.getAdapter().getCount() == 1);
		// The server row stores the subUserId "1", not the phone number that was typed.
		assertEquals("1", server.table("subAccounts").get(0).get("subUserId"));

		// populateItems lays out the list's rows so the first row's delete button can be reached;
		// the deletion is then confirmed in a dialog.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.delete_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		TestHost.waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(server.table("subAccounts").isEmpty());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> slots() {
		return (Map<String, Object>) server.table("bikes").get(1).get("boundAccounts");
	}

	@Test
	public void boundAccountsListFromTheFilledSlotsAddEditDelete() throws Exception {
		Map<String, Object> slots = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= 10; i++) {
			// Ten slots keyed subAccount1 to subAccount10, where "0" marks an empty slot.
			slots.put("subAccount" + i, i == 2 ? "12" : "0");   // slot 1 empty, slot 2 filled
		}
		server.table("bikes").get(1).put("boundAccounts", slots);
		BoundAccountActivity bound = open(BoundAccountActivity.class, to(BoundAccountActivity.class));
		ListView list = (ListView) bound.findViewById(R.id.account_listview);
		TestHost.waitFor(() -> list.getAdapter().getCount() == 1);
		// Only filled slots become rows, and the account is shown padded to five digits.
		assertEquals("00012", ((AccountBound) list.getAdapter().getItem(0)).getPhone());

		bound.findViewById(R.id.btn_add_account).performClick();
		ok(bound, "34");
		// The save packs the filled accounts from slot 1: the existing 00012 moves to slot 1 and
		// the new 00034 goes to slot 2.
		TestHost.waitFor(() -> "00034".equals(slots().get("subAccount2")));
		assertEquals("00012", slots().get("subAccount1"));

		bound.findViewById(R.id.btn_add_account).performClick();
		ok(bound, "12");
		// A duplicate is refused with the account_exist toast, and slot 3 stays empty.
		assertEquals(bound.getString(R.string.account_exist), ShadowToast.getTextOfLatestToast());
		TestHost.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("0", slots().get("subAccount3"));

		shadowOf(list).populateItems();
		// A long press on row 1 edits that account, and the new value replaces slot 2.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ok(bound, "56");
		TestHost.waitFor(() -> "00056".equals(slots().get("subAccount2")));

		// The toast count is taken first so the wait can spot the toast that the delete's reply
		// brings.
		int toasts = ShadowToast.shownToastCount();
		list.getChildAt(0).findViewById(R.id.delete_view).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
		TestHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);   // the app's "set" reply
		// After the delete the remaining account is packed back into slot 1, and slot 2 is
		// emptied.
		assertEquals("0", slots().get("subAccount2"));
		assertEquals("00056", slots().get("subAccount1"));
	}
}
