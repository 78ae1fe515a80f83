/*
 * Runs the bike-binding flow under Robolectric against a StubServer that TestHost.freshStart
 * creates for each test. Each test registers a BikeController with a name and address, opens
 * BondBike and clicks bond. The screen that BondBike starts next shows which path was taken:
 * MainAccountSet asks for an activation code, and MainActivity means the bike was bound at once.
 * Each outcome is checked in SharedUtil's stored binding and, for activation, in the server's
 * bikes table.
 */
package com.ky.business.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.ui.BikeActivity;
import com.evlarix.ui.MainActivity;
import com.evlarix.utils.SharedUtil;
import com.ky.business.bike.view.activity.BondBike;
import com.ky.business.bike.view.activity.MainAccountSet;

import device.BikeController;
import server.StubServer;

/** Binding a bike after login: activation for a bike without owner, direct for one the rider may use; unbinding. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

	/**
	 * Comes from freshStart; it is read after binding to see which user the bike row was given to.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.freshStart();
		TestHost.hostServices();
		// The login flag is set before any screen is built, so every screen in the test sees a
		// logged-in user.
		SharedUtil.setIsLogin(true);
	}

	/**
	 * Moves the paused main looper forward by the given seconds and runs whatever main-thread work
	 * falls due in that span.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Polls with TestHost.waitFor until the activity has started another screen, then returns that
	 * intent. It keeps the intent in a one-element array because the lambda cannot assign a local
	 * variable.
	 */
	private static Intent next(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		TestHost.waitFor(() -> (next[0] = TestHost.latestStarted(activity)) != null);
		return next[0];
	}

	/**
	 * The BikeController is created before BondBike is built. The two idle seconds let the
	 * screen's main-thread work run before the bond button is clicked.
	 */
	private BondBike scan(String name, String address) {
		new BikeController(name, address);
		BondBike bond = Robolectric.buildActivity(BondBike.class).setup().get();
		idle(2);
		bond.findViewById(R.id.btn_bond).performClick();
		return bond;
	}

	@Test
	public void aBikeWithoutOwnerIsBoundWithItsActivationCode() throws Exception {
		// Account 1 with EVBIKE-01 leads to MainAccountSet rather than straight to MainActivity.
		SharedUtil.setAccountID("1");
		Intent set = next(scan("EVBIKE-01", "00:11:22:33:44:01"));
		assertEquals(MainAccountSet.class.getName(), set.getComponent().getClassName());
		MainAccountSet account = Robolectric.buildActivity(MainAccountSet.class, set).setup().get();

		((EditText) account.findViewById(R.id.edit_activation)).setText("000000");
		account.findViewById(R.id.btn_submit).performClick();
		// The answer arrives later, so the test waits for the error toast. A rejected code must
		// leave the bike unbound.
		TestHost.waitFor(() -> "激活码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SharedUtil.isBound());

		((EditText) account.findViewById(R.id.edit_activation)).setText("834219");
		account.findViewById(R.id.btn_submit).performClick();
		// An accepted code opens MainActivity and stores the binding both locally and on the
		// server, where the first bike row's userId becomes the account ID.
		assertEquals(MainActivity.class.getName(), next(account).getComponent().getClassName());
		assertTrue(SharedUtil.isBound());
		assertEquals("EVBIKE-01", SharedUtil.getBondBluetoothName());
		assertEquals("1", server.table("bikes").get(0).get("userId"));
	}

	@Test
	public void aBikeTheRiderMayUseIsBoundAtOnceAndUnbound() throws Exception {
		SharedUtil.setAccountID("2");
		Intent main = next(scan("EVBIKE-02", "00:11:22:33:44:02"));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(SharedUtil.isBound());
		assertEquals("EVBIKE-02", SharedUtil.getBondBluetoothName());

		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The bike screen is reached through the title menu, so the menu item is clicked inside
		// the popup window's content view. The intent it starts is read at once, without waiting.
		home.mPopupWindow.getContentView().findViewById(R.id.title_menu_bike).performClick();
		Intent bikeScreen = TestHost.latestStarted(home);
		assertEquals(BikeActivity.class.getName(), bikeScreen.getComponent().getClassName());

		BikeActivity bike = Robolectric.buildActivity(BikeActivity.class, bikeScreen).setup().get();
		bike.findViewById(R.id.btn_unbound).performClick();
		// Unbinding goes through a confirmation dialog's positive button. One idle second lets the
		// unbind finish, and then the binding flag must be cleared and the bike screen finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertFalse(SharedUtil.isBound());
		assertTrue(bike.isFinishing());
	}
}
