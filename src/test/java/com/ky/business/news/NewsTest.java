/*
 * Checks the news features against the server's news, comments and collects tables and the local
 * store read through NewsDao. Tests build MainActivity, switch tabs by clicking bottom views, and
 * then wait with TestHost.waitFor until adapters or the DAO reach the expected state, because
 * loading finishes later. Pull-to-refresh is driven by real touch events through pull: a downward
 * pull syncs newer items and an upward pull pages older ones. The comment editor is connected back
 * to its caller by handing its result intent over with receiveResult.
 */
package com.ky.business.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ky.business.news.dao.NewsDao;
import com.ky.business.news.domain.NewsBean;
import com.ky.business.news.view.activity.NewsCollectListActivity;
import com.ky.business.news.view.activity.NewsCommentListActivity;
import com.ky.business.news.view.activity.NewsDetailActivity;
import com.ky.business.notice.view.activity.NoticeActivity;
import com.ky.business.sys.view.activity.UniversalEditPopupActvity;

import server.StubServer;

/** The news tab, news detail (like, collect, read), comments, collected news and notices. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Seeded by freshStart. Tests add or edit rows in its tables to change what the app fetches
	 * next.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.freshStart();
		TestHost.signIn("1");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static ListView rows(View list) {
		// These ids name PullToRefreshListView wrappers. The rows live in the inner ListView,
		// whose adapter the asserts read.
		return ((PullToRefreshListView) list).getRefreshableView();
	}

	/** A pull on the list, down (dy > 0) or up at its end, as a finger drags it (on a tall screen, all rows shown). */
	private static void pull(View list, int dy) {
		// Measures and lays out the whole window at 480 by 20000 pixels so the list has a real
		// size and the touch points fall inside it. A list showing every row is at its top and its
		// end at the same time, so one setup serves both pull directions.
		View root = list.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 20000);
		long t = SystemClock.uptimeMillis();
		// Only a DOWN and an UP event are sent, 100 ms apart, both at x = 100. With dy = 200 the
		// finger moves from y 300 to 500; with -200 it moves to 100.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	/**
	 * Copies the first news row so the new row has every field the app expects, then overrides the
	 * id, title and update time. The copy enters the table only when the caller adds it.
	 */
	private Map<String, Object> news(String id, String updated) {
		Map<String, Object> n = new LinkedHashMap<String, Object>(server.table("news").get(0));
		n.put("infoId", id);
		n.put("infoTitle", "News " + id);
		n.put("updateTime", updated);
		return n;
	}

	/**
	 * Builds a new MainActivity, switches to the given tab and idles one second so the tab's
	 * main-thread work runs.
	 */
	private MainActivity openTab(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		idle();
		return main;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void newsTabSyncsPullsAndOpensAnItem() throws Exception {
		MainActivity main = openTab(R.id.bottom_view_bbs);
		ListView list = rows(main.findViewById(R.id.lv));
		TestHost.waitFor(() -> list.getAdapter().getCount() == 3);   // the withdrawn item is left out
		assertEquals("104", ((NewsBean) list.getAdapter().getItem(0)).getInfoId());

		// The added row carries the latest update time, and after the pull it is first in the
		// list, ahead of 104.
		server.table("news").add(news("105", "2016-04-09 09:00:00"));
		pull(main.findViewById(R.id.lv), 200);
		TestHost.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("105", ((NewsBean) list.getAdapter().getItem(0)).getInfoId());

		// populateItems creates the row views so performItemClick has a child to click. Position 1
		// is the second item, and its title appears on the detail screen.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);
		NewsDetailActivity detail = open(NewsDetailActivity.class, TestHost.latestStarted(main));
		assertEquals("New firmware for the controller", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

		// the item read is changed on the server; the next sync updates it and keeps it read
		String read = ((NewsBean) list.getAdapter().getItem(1)).getInfoId();
		// Finds the read row by infoId and edits it in place, because the table's order is not the
		// list's order.
		for (Map<String, Object> n : server.table("news")) {
			if (read.equals(n.get("infoId"))) {
				n.put("updateTime", "2016-04-10 09:00:00");
			}
		}
		pull(main.findViewById(R.id.lv), 200);
		// A new NewsDao reads the stored row. isRead must still be "1" after the sync has changed
		// the row's update time.
		TestHost.waitFor(() -> "2016-04-10 09:00:00".equals(new NewsDao().querybyId(read).getUpdateTime()));
		assertEquals("1", new NewsDao().querybyId(read).getIsRead());
	}

	@Test
	public void syncKeepsTheNewest25AndPagesOlderOnes() throws Exception {
		// Adds thirty rows with ids 210 to 239 and minute i on day i / 2 of the month. Integer
		// division puts two rows on each day, for example i = 10 and 11 on day 5.
		for (int i = 10; i < 40; i++) {
			server.table("news").add(news("2" + i, "2016-05-" + i / 2 + " 10:" + i + ":00"));
		}
		MainActivity main = openTab(R.id.bottom_view_bbs);
		// After the first sync the store holds 25 rows by this count, although the server has
		// more.
		TestHost.waitFor(() -> new NewsDao().queryCount("25") == 25);
		ListView list = rows(main.findViewById(R.id.lv));
		int shown = list.getAdapter().getCount();
		// Adds two rows older than everything stored, one withdrawn with infoStatus 0. The upward
		// pull then pages older items in, and the loop below checks that the withdrawn one never
		// appears.
		server.table("news").add(news("300", "2016-01-01 10:00:00"));
		Map<String, Object> withdrawn = news("301", "2016-01-02 10:00:00");
		withdrawn.put("infoStatus", "0");
		server.table("news").add(withdrawn);
		pull(main.findViewById(R.id.lv), -200);
		TestHost.waitFor(() -> list.getAdapter().getCount() > shown);
		// Paging adds rows to the list, but the stored count stays at 25.
		assertEquals(25, new NewsDao().queryCount("25"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals("1", ((NewsBean) list.getAdapter().getItem(i)).getInfoStatus());   // no withdrawn item
		}
	}

	@Test
	public void detailShowsTheContentAndLikesCollectsAndLogsTheRead() throws Exception {
		// Sets the read count to zero so the first logged read makes it "1".
		server.table("news").get(0).put("readCount", "0");
		MainActivity main = openTab(R.id.bottom_view_bbs);
		TestHost.waitFor(() -> new NewsDao().querybyId("101") != null);
		NewsBean bean = new NewsDao().querybyId("101");
		NewsDetailActivity detail = open(NewsDetailActivity.class,
				new Intent(main, NewsDetailActivity.class).putExtra("data", bean));
		TestHost.waitFor(() -> "1".equals(server.table("news").get(0).get("readCount")));
		assertEquals("阅读量：", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());   // once, though the sync's answer shows the item again

		WebView content = (WebView) detail.findViewById(R.id.wv_content);
		// The body is a bundled asset page with a javatojs interface for its script. getPrivate
		// must hold the item's content, checked here by the phrase park gate.
		assertEquals("file:///android_asset/www/private.html", shadowOf(content).getLastLoadedUrl());
		assertNotNull(shadowOf(content).getJavascriptInterface("javatojs"));
		assertTrue(detail.getPrivate().contains("park gate"));

		// a like counts, then the screen reloads the item and logs the read again
		detail.findViewById(R.id.layout_zan).performClick();
		// Both server fields are checked in one condition, so neither assert runs before the
		// reload and second read log are done.
		TestHost.waitFor(() -> "3".equals(server.table("news").get(0).get("praiseCount"))
				&& "2".equals(server.table("news").get(0).get("readCount")));
		// The like count is shown with a leading space.
		assertEquals(" 3", ((TextView) detail.findViewById(R.id.txt_zan_count)).getText().toString());
		detail.findViewById(R.id.layout_collect).performClick();
		// A finished collect is seen from the button text changing. The collects row then records
		// the news id as businessId.
		TestHost.waitFor(() -> "取消收藏".equals(((TextView) detail.findViewById(R.id.tv_collect)).getText().toString()));
		assertEquals("101", server.table("collects").get(0).get("businessId"));
		detail.findViewById(R.id.layout_comment).performClick();
		NewsCommentListActivity comments = open(NewsCommentListActivity.class, TestHost.latestStarted(detail));
		TestHost.waitFor(() -> rows(comments.findViewById(R.id.listview)).getAdapter().getCount() == 1);
	}

	@Test
	public void commentsPageByEightAndAPostShowsTheFirstPageAgain() throws Exception {
		// Adds ten copies of the first comment with ids 10 to 19, eleven comments in all. The
		// first page shows eight, and an upward pull brings in the other three.
		for (int i = 0; i < 10; i++) {
			Map<String, Object> c = new LinkedHashMap<String, Object>(server.table("comments").get(0));
			c.put("commentId", String.valueOf(10 + i));
			c.put("content", "old " + i);
			server.table("comments").add(c);
		}
		NewsBean bean = new NewsBean();
		bean.setInfoId("101");
		NewsCommentListActivity comments = Robolectric.buildActivity(NewsCommentListActivity.class,
				new Intent().putExtra("data", bean)).setup().get();
		ListView list = rows(comments.findViewById(R.id.listview));
		TestHost.waitFor(() -> list.getAdapter().getCount() == 8);
		pull(comments.findViewById(R.id.listview), -200);
		TestHost.waitFor(() -> list.getAdapter().getCount() == 11);

		comments.findViewById(R.id.layout_comment_content).performClick();
		Intent edit = TestHost.latestStarted(comments);
		UniversalEditPopupActvity popup = open(UniversalEditPopupActvity.class, edit);
		// Submitting an empty comment only shows the "please enter content" toast. A result is set
		// only after text is entered.
		popup.findViewById(R.id.txt_comment).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) popup.findViewById(R.id.edit_comment)).setText("Great ride");
		popup.findViewById(R.id.txt_comment).performClick();
		// Robolectric does not pass results between separately built activities. The popup's
		// result intent is therefore handed to the comment list by hand, together with the intent
		// that started the popup.
		shadowOf(comments).receiveResult(edit, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		// After a post the list returns to the first page of eight, with the new comment first,
		// and the news row's commentCount becomes 2.
		TestHost.waitFor(() -> list.getAdapter().getCount() == 8
				&& "Great ride".equals(((com.ky.business.news.domain.NewsCommentBean) list.getAdapter().getItem(0)).getContent()));
		assertEquals("2", server.table("news").get(0).get("commentCount"));

		// a reply names the replied comment's commenter
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_reply).performClick();
		edit = TestHost.latestStarted(comments);
		popup = open(UniversalEditPopupActvity.class, edit);
		((EditText) popup.findViewById(R.id.edit_comment)).setText("Me too");
		popup.findViewById(R.id.txt_comment).performClick();
		shadowOf(comments).receiveResult(edit, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		TestHost.waitFor(() -> "Me too".equals(((com.ky.business.news.domain.NewsCommentBean) list.getAdapter().getItem(0)).getContent()));
		assertEquals("rider 回复 friend", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void collectedNewsAndNoticesOpenFromTheMyTab() throws Exception {
		// A collect row needs only the user and the news id. The collected list shows news 102
		// from it.
		Map<String, Object> collect = new LinkedHashMap<String, Object>();
		collect.put("userId", "1");
		collect.put("businessId", "102");
		server.table("collects").add(collect);
		MainActivity main = openTab(R.id.bottom_view_my);

		main.findViewById(R.id.user_layout_coll).performClick();
		NewsCollectListActivity collected = open(NewsCollectListActivity.class, TestHost.latestStarted(main));
		ListView list = rows(collected.findViewById(R.id.listview));
		TestHost.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("102", ((NewsBean) list.getAdapter().getItem(0)).getInfoId());

		main.findViewById(R.id.user_layout_mail).performClick();
		Intent mail = TestHost.latestStarted(main);
		NoticeActivity notices = open(NoticeActivity.class, mail);
		ListView noticeRows = rows(notices.findViewById(R.id.listview));
		TestHost.waitFor(() -> noticeRows.getAdapter().getCount() == 2);
		// Opens the notice screen a second time with the same intent to see the notices come back
		// as read.
		NoticeActivity again = open(NoticeActivity.class, mail);
		ListView readRows = rows(again.findViewById(R.id.listview));
		Dialog progress = ShadowDialog.getLatestDialog();   // shown until the app's reply; the rows before it are the stored ones
		TestHost.waitFor(() -> !progress.isShowing());
		assertEquals(2, readRows.getAdapter().getCount());
		assertEquals("1", ((com.ky.business.notice.domain.NoticeInfo) readRows.getAdapter().getItem(0)).getIsRead());
	}
}
