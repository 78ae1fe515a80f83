/*
 * Walks the club screens by reading the pages the app loads and acting on them. fetch returns a
 * URL's current HTML from the server, page applies it to a WebView's last loaded URL, and tap and
 * run pick a link or a page function's request out of that HTML with regular expressions. Each
 * resulting activeapp: or http URL goes to the app's WebViewClient, which opens screens, dialogs
 * or toasts. Server state is checked by fetching a page again or by reading the server's
 * activities table.
 */
package com.ky.business.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.ui.MainActivity;
import com.evlarix.utils.SharedUtil;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.ky.business.club.activity.ActiveDetailActivity;
import com.ky.business.club.activity.ActiveInfoActivity;
import com.ky.business.club.activity.ActiveListActivity;
import com.ky.business.club.activity.ActiveSignActivity;

import server.StubServer;

/**
 * The club screens on the stand-in's pages. Robolectric's WebView neither loads pages nor runs
 * scripts, so the test plays the browser: it fetches the page the app loaded, follows a link the
 * way a tap on it does (through the app's WebViewClient) and runs a page function's request.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

	/**
	 * Kept so a test can read the signups list stored on an activity row.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.freshStart();
		TestHost.signIn("1");
	}

	/**
	 * Reads the whole body at the URL as UTF-8 text. Each call shows the server's state at that
	 * moment, so fetching a page again shows counts changed by earlier actions.
	 */
	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	/**
	 * Uses the last URL given to the WebView. After the app loads a javascript: URL, this no
	 * longer points at the page, so such pages are fetched by a URL saved earlier.
	 */
	private static String page(WebView view) throws Exception {
		return fetch(shadowOf(view).getLastLoadedUrl());
	}

	/** Taps the page's link with this text. */
	private static void tap(WebView view, String linkText) throws Exception {
		String url = shadowOf(view).getLastLoadedUrl();
		// Matches only anchors written exactly as <a href="...">text</a>, with href as the only
		// attribute. The link text is placed into the pattern as a regular expression.
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + linkText + "</a>").matcher(fetch(url));
		assertTrue(linkText, m.find());
		String href = m.group(1);
		// activeapp: links pass through unchanged. Any other href is resolved against the page
		// URL, so a relative link becomes an absolute URL.
		String target = href.startsWith("activeapp:") ? href : new URL(new URL(url), href).toString();
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, target);
	}

	/** Runs the function of the page at url as the browser would: its request, then the address it goes to. */
	private static void run(WebView view, String url, String function, String extraQuery) throws Exception {
		// The source is cut at the named function, so the GET request and location.href found next
		// belong to that function and not to an earlier one.
		String script = fetch(url);
		script = script.substring(script.indexOf("function " + function));
		// Only the first x.open('GET', ...) after the function is used. extraQuery is appended to
		// its URL unchanged and supplies the values the page's inputs would add.
		Matcher get = Pattern.compile("x\\.open\\('GET','([^']+)'").matcher(script);
		assertTrue(get.find());
		String reply = fetch(new URL(new URL(url), get.group(1) + extraQuery).toString());
		Matcher go = Pattern.compile("location\\.href=[^']*'(activeapp:[^']+)'").matcher(script);
		assertTrue(go.find());
		// A reply containing "returnCode":1 counts as success and follows the function's
		// activeapp: target. Any other reply becomes the k parameter of an activeapp:showalert
		// URL, so the app shows it.
		String target = reply.contains("\"returnCode\":1") ? go.group(1) : "activeapp:showalert?k=" + reply;
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, target);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Fails if the intent names a different screen, then builds that screen with the intent
	 * through its full setup lifecycle.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Clicks the OK row of the app's dialog, then runs a second of main-looper work so the click's
	 * effects are done before the asserts.
	 */
	private static void tapOk(Dialog dialog) {
		dialog.findViewById(R.id.ll_button_ok).performClick();
		idle();
	}

	@Test
	public void signUpThenLeaveAnActivity() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_view_club).performClick();
		idle();
		WebView list = ((PullToRefreshWebView) main.findViewById(R.id.webview)).getRefreshableView();
		assertTrue(page(list).contains("Lake ride"));
		// a download link in the page goes to the browser, and no progress dialog stays behind
		shadowOf(list).getDownloadListener().onDownloadStart("https://club.example/route.gpx", "", "", "application/gpx+xml", 1);
		assertEquals("https://club.example/route.gpx", TestHost.latestStarted(main).getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap(list, "Lake ride");
		ActiveInfoActivity info = open(ActiveInfoActivity.class, TestHost.latestStarted(main));
		WebView infoPage = (WebView) info.findViewById(R.id.webview);
		assertTrue(page(infoPage).contains("已报名 0"));

		tap(infoPage, "我要报名");
		ActiveSignActivity sign = open(ActiveSignActivity.class, TestHost.latestStarted(info));
		WebView signPage = (WebView) sign.findViewById(R.id.webview);
		// Saved before the button loads javascript:signUp(), which replaces the last loaded URL.
		// run still needs the page address to read the script from.
		String signUrl = shadowOf(signPage).getLastLoadedUrl();
		sign.findViewById(R.id.btn_other).performClick();
		assertEquals("javascript:signUp()", shadowOf(signPage).getLastLoadedUrl());
		// the script's request carries the name and phone typed into the page
		run(signPage, signUrl, "signUp", "rider&phone=" + URLEncoder.encode("13800000001", "UTF-8"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("报名成功", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
		tapOk(done);
		assertTrue(sign.isFinishing());
		// The server stores signups as a list on the activity row, so one sign-up leaves exactly
		// one entry.
		assertEquals(1, ((java.util.List<?>) server.table("activities").get(0).get("signups")).size());
		// Fetching the info page's URL again shows the new count; the WebView itself is not
		// reloaded.
		assertTrue(page(infoPage).contains("已报名 1"));

		tap(infoPage, "报名详情");
		ActiveDetailActivity detail = open(ActiveDetailActivity.class, TestHost.latestStarted(info));
		assertTrue(page((WebView) detail.findViewById(R.id.webview)).contains("13800000001"));

		tap(infoPage, "报名信息");
		// The dialog shows the name and phone from the sign-up request joined by CRLF.
		assertEquals("rider\r\n13800000001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

		// Saved for the same reason as signUrl: the confirm step loads javascript:outActive() into
		// this view.
		String infoUrl = shadowOf(infoPage).getLastLoadedUrl();
		tap(infoPage, "退出活动");
		Dialog choose = ShadowDialog.getLatestDialog();
		tapOk(choose);
		assertEquals("javascript:outActive()", shadowOf(infoPage).getLastLoadedUrl());
		// Leaving an activity needs no typed values, so nothing is appended to the request.
		run(infoPage, infoUrl, "outActive", "");
		assertEquals("已退出活动", ShadowToast.getTextOfLatestToast());
		assertTrue(fetch(infoUrl).contains("已报名 0"));
	}

	@Test
	public void myActivitiesListsOnlyTheRidersOwn() throws Exception {
		// Switches the rider to account 2 after signIn("1") and before MainActivity is built, so
		// the list is requested for account 2.
		SharedUtil.setAccountID("2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_view_my).performClick();
		idle();
		main.findViewById(R.id.user_layout_activity).performClick();
		ActiveListActivity mine = open(ActiveListActivity.class, TestHost.latestStarted(main));
		String html = page((WebView) mine.findViewById(R.id.webview));
		assertTrue(html.contains("Night ride"));
		assertTrue(!html.contains("Lake ride"));
		tap((WebView) mine.findViewById(R.id.webview), "Night ride");
		open(ActiveInfoActivity.class, TestHost.latestStarted(mine));
	}
}
