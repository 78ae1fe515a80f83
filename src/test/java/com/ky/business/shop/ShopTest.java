/*
 * Checks the calorie shop screens reached from the my tab of MainActivity. setUp signs in as
 * account 1, stores a bound bike and opens the my tab, so each test starts from that screen. A
 * test then opens the next screen by clicking its entry or by building it from an explicit intent.
 * Results are checked in SharedUtil's stored calorie total, in toasts, in list adapters, and in
 * the server's recharges and cyclings tables.
 */
package com.ky.business.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.model.BillHistory;
import com.evlarix.ui.BillHistoryActivity;
import com.evlarix.ui.MainActivity;
import com.evlarix.utils.SharedUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ky.business.shop.domain.RechargeDict;
import com.ky.business.shop.domain.RechargeInfo;
import com.ky.business.shop.view.activity.BuyCalorieActivity;
import com.ky.business.shop.view.activity.RankActivity;
import com.ky.business.shop.view.activity.RechargeActivity;

import server.StubServer;

/** Buying calories with a top-up code, recharge records, the calorie rank and the bill history. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private StubServer server;
	/**
	 * Built fresh in every setUp with the my tab already shown. Tests click its entries and read
	 * the intent it started last.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestHost.freshStart();
		TestHost.signIn("1");
		// The binding and the bike name are stored before MainActivity is built, so the screens
		// open in the bound state.
		SharedUtil.setIsBound(true);
		SharedUtil.setBondBluetoothName("EVBIKE-01");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_view_my).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * All the list screens used here wrap their list in a PullToRefreshListView with the same
	 * listview id. This returns the inner ListView.
	 */
	private static ListView rows(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Sets the code and clicks buy. The purchase completes later, so callers wait for a toast or
	 * for the stored total.
	 */
	private static void buy(BuyCalorieActivity buy, String code) {
		((EditText) buy.findViewById(R.id.buy_edit_code)).setText(code);
		buy.findViewById(R.id.buy_btn_buy).performClick();
	}

	@Test
	public void aTopUpCodeBuysCaloriesOnce() throws Exception {
		main.findViewById(R.id.user_btn_reccharge).performClick();
		BuyCalorieActivity buy = open(BuyCalorieActivity.class, TestHost.latestStarted(main));

		((EditText) buy.findViewById(R.id.buy_edit_code)).setText("x");
		((EditText) buy.findViewById(R.id.buy_edit_code)).setText("");
		// The text is set and then cleared, so the check covers an edit back to empty and not only
		// the screen's first state.
		assertFalse("an empty code cannot be sent", buy.findViewById(R.id.buy_btn_buy).isEnabled());

		// the mall opens in the browser the device has (here one that is not the old stock browser)
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Web";
		shadowOf(buy.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://shop.example/web/productCon.aspx?pid=40&orderstr=0&ptype=40")), browser);
		buy.findViewById(R.id.buy_image_mall).performClick();
		assertEquals("shop.example", TestHost.latestStarted(buy).getData().getHost());

		buy(buy, "TOPUP1000");
		// The first use of the code sets the stored total to 1120. Using it again and trying an
		// unknown code each show their own toast and leave the total unchanged.
		TestHost.waitFor(() -> SharedUtil.getCommonDataSubcal() == 1120);
		buy(buy, "TOPUP1000");
		TestHost.waitFor(() -> "充值码已使用".equals(ShadowToast.getTextOfLatestToast()));
		buy(buy, "NOSUCHCODE");
		TestHost.waitFor(() -> "充值码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1120, SharedUtil.getCommonDataSubcal());

		// A newly built MainActivity shows the total read from the stored value on its my tab.
		MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
		back.findViewById(R.id.bottom_view_my).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1120", ((TextView) back.findViewById(R.id.users_subCalorie_info_text)).getText().toString());

		back.findViewById(R.id.user_layout_bill).performClick();
		RechargeActivity records = open(RechargeActivity.class, TestHost.latestStarted(back));
		TestHost.waitFor(() -> rows(records).getAdapter().getCount() == 2);
		// RechargeDict.getStatus turns item 0's status code into the label shown on screen.
		assertEquals("已使用", RechargeDict.getStatus(((RechargeInfo) rows(records).getAdapter().getItem(0)).getStatus()));
	}

	@Test
	public void rechargeRecordsSyncAndList() throws Exception {
		main.findViewById(R.id.user_layout_bill).performClick();
		RechargeActivity records = open(RechargeActivity.class, TestHost.latestStarted(main));
		ListView list = rows(records);
		TestHost.waitFor(() -> list.getAdapter().getCount() == 1);

		// The added record copies the first one with a new id, amount and update time. A newly
		// built RechargeActivity lists it first.
		Map<String, Object> more = new LinkedHashMap<String, Object>(server.table("recharges").get(0));
		more.put("id", "2");
		more.put("payCaloriAmount", "3000");
		more.put("lastUpdateTime", "2016-04-01 10:00:00");
		server.table("recharges").add(more);
		RechargeActivity again = open(RechargeActivity.class, new Intent(main, RechargeActivity.class));
		TestHost.waitFor(() -> rows(again).getAdapter().getCount() == 2);
		assertEquals("3000", ((RechargeInfo) rows(again).getAdapter().getItem(0)).getPayCaloriAmount());
	}

	@Test
	public void noRechargesShowTheEmptyView() throws Exception {
		// Account 2 has no recharge rows, so the list's empty view must become visible.
		SharedUtil.setAccountID("2");
		RechargeActivity records = open(RechargeActivity.class, new Intent(main, RechargeActivity.class));
		TestHost.waitFor(() -> rows(records).getEmptyView().getVisibility() == View.VISIBLE);
	}

	@Test
	public void rankListsRidersByCalories() throws Exception {
		// Adds one 120-calorie ride for account 1. The rank then lists the rider named friend
		// first and account 1 second.
		Map<String, Object> ride = new LinkedHashMap<String, Object>();
		ride.put("userId", "1");
		ride.put("useColori", "120");
		server.table("cyclings").add(ride);
		RankActivity rank = open(RankActivity.class, new Intent(main, RankActivity.class));
		ListView list = rows(rank);
		TestHost.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("friend", ((JSONObject) list.getAdapter().getItem(0)).optString("userName"));
		assertEquals("120", ((JSONObject) list.getAdapter().getItem(1)).optString("totalCalori"));
	}

	@Test
	public void billHistoryListsThePaidBills() throws Exception {
		BillHistoryActivity bills = open(BillHistoryActivity.class, new Intent(main, BillHistoryActivity.class));
		ListView list = (ListView) bills.findViewById(R.id.bill_history_listview);
		TestHost.waitFor(() -> list.getAdapter().getCount() == 2);
		// Item 1 is read by its date. getView builds row 0 so its price text, a currency sign and
		// amount, can be read.
		assertEquals("2016-03-22 18:30:00", ((BillHistory) list.getAdapter().getItem(1)).getDate());
		assertTrue(list.getAdapter().getView(0, null, list) != null);
		assertEquals("¥15", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bill_history_price))
				.getText().toString());
	}
}
