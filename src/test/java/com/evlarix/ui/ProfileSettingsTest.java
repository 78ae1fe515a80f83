/*
 * Robolectric tests for the My tab, profile editing, head photos, settings, feedback, messages and
 * the push receiver. Before each test the app is reset, account "1" is signed in and a known local
 * profile is written through SharedUtil. Tests either build screens from explicit intents or
 * follow the intents the screens start. They drive popups and dialogs through Robolectric shadows
 * and then check both the StubServer's tables and SharedUtil. The camera and crop apps are played
 * by takePhotoAndCrop. idle() advances the main looper one second so that posted work and server
 * replies can land.
 */
package com.evlarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.ui.pickaddress.wheel.widget.views.WheelView;
import com.evlarix.utils.SharedUtil;
import com.ky.business.sys.view.activity.SettingHeadActivity;

import server.StubServer;

/** The My tab, profile edit and head photo, settings (language, about, feedback), messages, the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

	/**
	 * Server handle returned by freshStart; tests read its "users" and "feedback" rows to confirm
	 * what the screens sent.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.freshStart();
		TestHost.signIn("1");
		// Reports external storage as mounted for every test, so screens that check the storage
		// state before handling files see it as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedUtil.setLoginName("rider");
		SharedUtil.setPhone("13800000001");
		SharedUtil.setUserBirthday("1990-5-20");
		SharedUtil.setUserHeight("175cm");
		SharedUtil.setUserWeight("68kg");
		SharedUtil.setUserSex("1");
		// The avatar starts empty; aNewHeadPhotoIsUploadedAndShown waits until it is no longer
		// empty.
		SharedUtil.setUserAvatar("");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails at once if the intent targets a different screen from the class about to be built,
		// so a wrong navigation shows up here and not as an odd failure later.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Builds a new MainActivity and switches to the My tab, then idles so the tab's content is
	 * filled before any assertions.
	 */
	private static MainActivity myTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_view_my).performClick();
		idle();
		return main;
	}

	/**
	 * Throws if the id is missing or its view is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void takePhotoAndCrop(Activity screen) throws Exception {
		takePhotoAndCrop(screen, screen);
	}

	/**
	 * The camera and crop apps' part: a photo at the camera's output, a cropped bitmap back, to the
	 * screen that asked or to the one the system made again while the camera app was open.
	 */
	private static void takePhotoAndCrop(Activity asked, Activity screen) throws Exception {
		// The screen that asked must have a pending capture request; if it has none this is null
		// and the next line throws.
		ShadowActivity.IntentForResult camera = shadowOf(asked).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// The output URI's path is used directly as a file path, so the capture intent must carry
		// a file URI whose directory exists.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An empty result intent is enough, because the photo is read from the output file. The
		// receiving screen must then ask for a crop.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 320x320 bitmap in the "data" extra.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void myTabShowsTheRiderAndOpensEachRow() {
		MainActivity main = myTab();
		// The account ID "1" from setUp is expected to be shown zero-padded to five digits.
		assertEquals("ID:00001", text(main, R.id.users_AccountID_text));
		assertEquals("LV.03", text(main, R.id.users_level));
		assertEquals("rider", text(main, R.id.users_LoginName_text));
		int[] rows = { R.id.btn_user_edit, R.id.user_layout_mail, R.id.user_layout_activity, R.id.user_layout_bill,
				R.id.user_layout_data, R.id.user_layout_coll };
		String[] screens = { "UserEditActivity", "NoticeActivity", "ActiveListActivity", "RechargeActivity",
				"HistoryActivity", "NewsCollectListActivity" };
		// rows and screens are paired by index; each click is checked against the activity most
		// recently started from the main screen.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertTrue(screens[i], TestHost.latestStarted(main).getComponent().getClassName().endsWith(screens[i]));
		}
		main.onBackPressed();
		assertTrue("Back leaves the main screen, not a tab switch", main.isFinishing());
	}

	@Test
	public void profileEditsAreSavedOnTheServerAndLocally() throws Exception {
		// Builds an explicit intent so that open()'s component check passes.
		UserEditActivity edit = open(UserEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserEditActivity.class));

		edit.findViewById(R.id.layout_edit_nickname).performClick();
		// The nickname editor is a PopupWindow, not a dialog, so it is found through the
		// application's shadow.
		View nick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) nick.findViewById(R.id.dialog_input_edittext)).setText("speedy");
		nick.findViewById(R.id.btn_myinfo_sure).performClick();

		edit.findViewById(R.id.layout_edit_sex).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals(edit.getString(R.string.user_edit_sex_women), text(edit, R.id.tv_sex_info));

		edit.findViewById(R.id.layout_edit_high).performClick();
		Dialog height = ShadowAlertDialog.getLatestDialog();
		((WheelView) height.findViewById(R.id.wv_setnum)).setCurrentItem(80);   // 100 + 80
		height.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("180cm", text(edit, R.id.tv_high_info));

		edit.findViewById(R.id.layout_edit_birth).performClick();
		Dialog birth = ShadowAlertDialog.getLatestDialog();
		((WheelView) birth.findViewById(R.id.wv_birth_month)).setCurrentItem(1);  // February
		((WheelView) birth.findViewById(R.id.wv_birth_day)).setCurrentItem(29);   // past its end: the 29th
		birth.findViewById(R.id.btn_myinfo_sure).performClick();
		// 1990 is not a leap year, so the expected birthday is the last day of February, not the
		// day the wheel points at.
		assertEquals("1990-2-28", text(edit, R.id.tv_birth_info));

		edit.findViewById(R.id.save_text).performClick();
		// Saving goes to the server first, so the test polls until the screen finishes instead of
		// asserting at once.
		TestHost.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Row 0 is the signed-in rider's user record.
		Map<String, Object> user = server.table("users").get(0);
		assertEquals("speedy", user.get("userName"));
		assertEquals("180cm", user.get("userHeight"));
		assertEquals("2", SharedUtil.getUserSex());
		assertEquals("speedy", SharedUtil.getLoginName());
	}

	@Test
	public void aNewHeadPhotoIsUploadedAndShown() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.btn_user_edit).performClick();
		// Follows the intent the My tab actually started, not an explicit one.
		UserEditActivity edit = open(UserEditActivity.class, TestHost.latestStarted(main));
		edit.findViewById(R.id.layout_edit_head).performClick();
		// Item 1 must lead to the camera, because takePhotoAndCrop asserts that the next request
		// is an image capture.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle();
		takePhotoAndCrop(edit);
		TestHost.waitFor(() -> !SharedUtil.getUserAvatar().isEmpty());
		String avatar = SharedUtil.getUserAvatar();
		// The uploaded path is expected under "/user/", and the same string must be stored locally
		// and on the server.
		assertTrue(avatar.startsWith("/user/"));
		assertEquals(avatar, server.table("users").get(0).get("userAvatar"));
		ImageView face = (ImageView) edit.findViewById(R.id.userface);
		// Polls until the image view shows a drawable that is not the default head resource,
		// meaning the uploaded picture has loaded.
		TestHost.waitFor(() -> face.getDrawable() != null
				&& shadowOf(face.getDrawable()).getCreatedFromResId() != R.drawable.default_head);
	}

	@Test
	public void settingHeadUploadsThroughItsPopup() throws Exception {
		// The controller is kept so the screen can be recreated later in the test.
		ActivityController<SettingHeadActivity> screen = Robolectric.buildActivity(SettingHeadActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingHeadActivity.class)).setup();
		SettingHeadActivity head = screen.get();
		// a gallery pick whose provider gives no file path
		head.findViewById(R.id.btn_submit).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gallery).performClick();
		idle();
		Uri picked = Uri.parse("content://pictures/1");
		// A cursor that has a first row but returns -1 for every column index, so the screen finds
		// a row but no path column.
		shadowOf(head.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public int getColumnIndex(String column) {
				return -1;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public void close() {
			}
		});
		// Answers the gallery request with the content URI as the result's data.
		shadowOf(head).receiveResult(shadowOf(head).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The expected text is the screen's own toast string and is compared literally.
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
		// Null means the failed lookup did not go on to request a crop.
		assertNull("nothing to crop", shadowOf(head).getNextStartedActivityForResult());

		head.findViewById(R.id.btn_submit).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
		idle();
		screen.recreate();   // the system let the screen go while the camera app was open
		// The capture request is read from the old instance, but results go to the recreated one.
		// The test only passes if the new instance can handle the camera result without the old
		// instance's fields.
		takePhotoAndCrop(head, screen.get());
		TestHost.waitFor(() -> "修改个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
		// This screen is expected to store the uploaded path under "userAddress". String.valueOf
		// turns a missing value into "null", which fails the assertion instead of throwing.
		assertTrue(String.valueOf(server.table("users").get(0).get("userAddress")).startsWith("/user/"));
	}

	@Test
	public void theChosenLanguageStaysForTheNextStart() {
		SettingActivity settings = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		settings.findViewById(R.id.language_settings_layout).performClick();
		// Item 1 is expected to select Chinese, as the "zh" assertion below requires.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals("zh", SharedUtil.getLanguage());
		// Changing the language restarts MainActivity, and that intent is reused below to open it.
		Intent restart = TestHost.latestStarted(settings);
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// the app starts again in a fresh process: resources as the system gives them
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		android.content.res.Configuration config = res.getConfiguration();
		// Resets the configuration to English, so Chinese texts after the restart prove that the
		// app applies its stored language itself.
		config.setLocale(Locale.ENGLISH);
		res.updateConfiguration(config, res.getDisplayMetrics());

		MainActivity main = open(MainActivity.class, restart);
		assertEquals("骑行", text(main, R.id.title_name));
		main.findViewById(R.id.bottom_view_my).performClick();
		idle();
		assertEquals("充值", text(main, R.id.user_btn_reccharge));
	}

	@Test
	public void aboutChecksForUpdatesAndFeedbackIsSent() throws Exception {
		AboutActivity about = open(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		// The current version label must be filled in, whatever its value.
		assertNotEquals("", text(about, R.id.update_nowversion));
		about.findViewById(R.id.btn_checkversion).performClick();
		idle();
		// The check's server reply must end in the screen's literal toast text.
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());

		FeedbackActivity feedback = open(FeedbackActivity.class, new Intent(about, FeedbackActivity.class));
		// Validation order: the content is checked before the contact field, so each click below
		// fixes one field and meets the next refusal.
		feedback.findViewById(R.id.fd_commit).performClick();
		assertEquals("请选择反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_content)).setText("The light flickers");
		feedback.findViewById(R.id.fd_commit).performClick();
		assertEquals("请输入任意联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_link)).setText("rider@mail.example");
		feedback.findViewById(R.id.fd_commit).performClick();
		// The feedback is posted to the server; the screen finishes only after that, so the test
		// polls.
		TestHost.waitFor(feedback::isFinishing);
		assertEquals("The light flickers", server.table("feedback").get(0).get("fdbContent"));
		// The sender name comes from the login name set in setUp, not from anything typed here.
		assertEquals("rider", server.table("feedback").get(0).get("fdbName"));
	}

	@Test
	public void messagesListAndThePushReceiverOpensTheApp() {
		UserMessageActivity messages = open(UserMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class));
		// The server is expected to hold three messages for this rider.
		assertEquals(3, ((ListView) messages.findViewById(R.id.user_message_lv)).getAdapter().getCount());

		// The category and package limit delivery to this app's receiver; the idle below lets the
		// broadcast arrive.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.addCategory("com.evlarix").setPackage("com.evlarix"));
		idle();
		// The start is recorded on the application's shadow because the receiver starts the
		// activity from a context, not from an activity.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), opened.getComponent().getClassName());
	}
}
