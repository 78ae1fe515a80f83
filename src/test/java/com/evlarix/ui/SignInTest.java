/*
 * Robolectric tests for login, registration with an SMS code, password reset and logout, each
 * starting from StartActivity. setUp resets the app and clears the first-start flag, so the start
 * screen routes a signed-out rider to login. Server replies arrive asynchronously, so next() and
 * refused() poll through TestHost.waitFor instead of asserting at once. The static helpers are
 * package-visible so other tests in the package can reuse the same login path. Verification codes
 * are read back from the newest notification.
 */
package com.evlarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.TestHost;
import com.evlarix.utils.SharedUtil;
import com.ky.business.bike.view.activity.BondBike;
import com.ky.business.sys.view.activity.UserAgreementActivity;

/** Login, register with an SMS code, forgotten password and logout, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		TestHost.freshStart();
		SharedUtil.setIsFirstStart(false);
	}

	/** The app's start routes a signed-out rider to the login screen. */
	static LoginKYActivity startToLogin() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Four seconds of virtual time let the start screen's delayed routing run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent login = shadowOf(start).getNextStartedActivity();
		assertEquals(LoginKYActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is built from the intent the start screen actually sent.
		return Robolectric.buildActivity(LoginKYActivity.class, login).setup().get();
	}

	static void typeLogin(LoginKYActivity login, String phone, String password) {
		type(login, R.id.login_username_edit, phone);
		type(login, R.id.login_password_edit, password);
		login.findViewById(R.id.login_signin_button).performClick();
	}

	static Intent login(LoginKYActivity login, String phone, String password) throws Exception {
		typeLogin(login, phone, password);
		return next(login);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The next activity the screen starts, once its request has come back. */
	static Intent next(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the value found while polling
		// is kept in the array; a lambda can't assign a local variable.
		TestHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The screen's request is refused with a toast holding the text, and no screen opens. */
	static void refused(Activity activity, String text) throws Exception {
		// The toast may still be null before any is shown; contains lets callers pass only part of
		// the message.
		TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
		// The refusal must not also start a screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loginSavesTheRiderAndOpensBinding() throws Exception {
		Intent bond = login(startToLogin(), "13800000001", "123456");
		assertEquals(BondBike.class.getName(), bond.getComponent().getClassName());
		assertTrue(SharedUtil.isLogin());
		assertEquals("1", SharedUtil.getAccountID());
		assertEquals("rider", SharedUtil.getLoginName());
		assertEquals("175cm", SharedUtil.getUserHeight());
		// The stored password is expected to be empty after a login.
		assertEquals("", SharedUtil.getPassword());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		LoginKYActivity login = startToLogin();
		login.findViewById(R.id.login_signin_button).performClick();
		// With both fields empty, the username field is flagged first and no request is sent.
		assertNotNull(((EditText) login.findViewById(R.id.login_username_edit)).getError());

		type(login, R.id.login_username_edit, "13800000001");
		login.findViewById(R.id.login_signin_button).performClick();
		assertNotNull(((EditText) login.findViewById(R.id.login_password_edit)).getError());

		typeLogin(login, "13800000001", "wrong1");
		refused(login, "用户名或密码错误");
		assertFalse(SharedUtil.isLogin());
	}

	/** Asks for a code: confirms the dialog; the SMS stand-in shows the code as a notification. */
	private static String requestCode(Activity screen, int phoneId, int getCodeId, String phone) {
		type(screen, phoneId, phone);
		screen.findViewById(getCodeId).performClick();
		// getLatestDialog returns a Dialog; the confirmation is expected to be an AlertDialog.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the posted work is what lets the notification carrying the code be posted.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The last notification is the newest one, so each request reads its own code.
		Notification sms = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
		return sms.extras.getString(Notification.EXTRA_TEXT);
	}

	/** Clicks the link in the text view, as a tap on it does. */
	static Intent clickSpan(Activity activity, int id) {
		TextView text = (TextView) activity.findViewById(id);
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static RegisterKYActivity openRegister() {
		LoginKYActivity login = startToLogin();
		login.findViewById(R.id.login_register_button).performClick();
		return Robolectric.buildActivity(RegisterKYActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private static void fillRegister(RegisterKYActivity reg, String code, String password, String confirm) {
		type(reg, R.id.et_put_identify, code);
		type(reg, R.id.tv_username, "newbie");
		type(reg, R.id.tv_password, password);
		type(reg, R.id.tv_conform_password, confirm);
		reg.findViewById(R.id.butRegister).performClick();
	}

	@Test
	public void registerWithTheSmsCodeThenLogsIn() throws Exception {
		RegisterKYActivity reg = openRegister();
		assertEquals(UserAgreementActivity.class.getName(), clickSpan(reg, R.id.tvRegisterInfo).getComponent().getClassName());
		String code = requestCode(reg, R.id.et_write_phone, R.id.btn_submit, "139 0000 0009");
		fillRegister(reg, code, "secret9", "secret9");
		Intent bond = next(reg);
		assertEquals(BondBike.class.getName(), bond.getComponent().getClassName());
		assertEquals("newbie", SharedUtil.getLoginName());
		assertEquals("13900000009", SharedUtil.getPhone());
	}

	@Test
	public void registerRefusesAWrongCodeAndAPasswordMismatch() throws Exception {
		Robolectric.buildActivity(RegisterKYActivity.class).setup().destroy();
		RegisterKYActivity reg = openRegister();
		int toasts = ShadowToast.shownToastCount();
		String code = requestCode(reg, R.id.et_write_phone, R.id.btn_submit, "13900000008");
		// Exactly one new toast means only the open screen answered the code.
		assertEquals("only the open screen answers", toasts + 1, ShadowToast.shownToastCount());
		fillRegister(reg, code, "secret8", "secret7");
		assertEquals(reg.getString(R.string.smssdk_registe_password_different), ShadowToast.getTextOfLatestToast());

		// Picks a code that is guaranteed to differ from the real one.
		fillRegister(reg, code.equals("0000") ? "0001" : "0000", "secret8", "secret8");
		// Two seconds let the code check come back before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(reg.getString(R.string.smssdk_virificaition_code_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertFalse(SharedUtil.isLogin());
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		LoginKYActivity login = startToLogin();
		Intent forgetIntent = clickSpan(login, R.id.login_forget_password);
		assertEquals(ForgetKYActivity.class.getName(), forgetIntent.getComponent().getClassName());
		ForgetKYActivity forget = Robolectric.buildActivity(ForgetKYActivity.class, forgetIntent).setup().get();
		String code = requestCode(forget, R.id.et_write_phone_forget, R.id.btn_forgetName, "138 0000 0001");
		type(forget, R.id.et_put_identify_forget, code);
		type(forget, R.id.tv_password_forget, "fresh12");
		type(forget, R.id.tv_conform_password_forget, "fresh12");
		forget.findViewById(R.id.btn_SubMSG).performClick();
		assertEquals(LoginKYActivity.class.getName(), next(forget).getComponent().getClassName());

		// A new login screen built without an intent, as after returning from the reset.
		LoginKYActivity again = Robolectric.buildActivity(LoginKYActivity.class).setup().get();
		typeLogin(again, "13800000001", "123456");
		// The old password must now be refused, and the new one is accepted below.
		refused(again, "用户名或密码错误");
		assertEquals(BondBike.class.getName(), login(again, "13800000001", "fresh12").getComponent().getClassName());
	}

	@Test
	public void logoutClearsTheLoginAndTheNextStartGoesToLogin() throws Exception {
		login(startToLogin(), "13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SecurityManager previous = System.getSecurityManager();
		// Turns System.exit into a SecurityException so the test process survives. checkPermission
		// is left empty so every other operation is still allowed, and the previous manager is
		// restored in the finally block.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			settings.findViewById(R.id.btn_exit_login).performClick();
		} catch (SecurityException expected) {
			// logout ends the process after asking for the login screen
		} finally {
			System.setSecurityManager(previous);
		}
		// The finish and the login intent are recorded before the exit call, so both can be
		// checked after the exception.
		assertTrue(settings.isFinishing());
		assertEquals(LoginKYActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(SharedUtil.isLogin());
		// startToLogin itself asserts that the next start goes to login again.
		startToLogin();
	}
}
