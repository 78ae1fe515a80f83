/* Plain stand-in for SMSSDK (an SMS verification service, not rebuilt): issues a random code per
 * phone, shows it as a notification instead of an SMS, and checks it on submit. */
package cn.smssdk;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String CHANNEL = "smssdk";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static Context context;

	/**
	 * appKey and appSecret are ignored here, whereas SMSSDK uses them to register the app with its
	 * service.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
		SMSSDK.context = context.getApplicationContext();
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
		codes.put(country + phone, code);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, "SMS", NotificationManager.IMPORTANCE_DEFAULT));
		nm.notify(phone.hashCode(), new Notification.Builder(context, CHANNEL)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(phone)
				.setContentText(code)
				.build());
		fire(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(codes.get(country + phone))) {
			codes.remove(country + phone);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
		}
	}

	/**
	 * Handlers run at once on the calling thread, while SMSSDK calls them back after its network
	 * request completes.
	 */
	private static void fire(int event, int result, Object data) {
		for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
			handler.afterEvent(event, result, data);
		}
	}
}
