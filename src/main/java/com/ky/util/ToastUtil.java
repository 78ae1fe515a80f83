/*
 * Shows toasts from any thread: each call starts a short-lived thread that posts the toast to the
 * main looper, and the last toast made is kept so it can be cancelled.
 */
package com.ky.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 信息 工具类
 */
public class ToastUtil {
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
	 * in.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds only the most recent toast; earlier ones are overwritten and can no longer be
	 * cancelled here.
	 */
	static Toast toast = null;

	public static void showMessage(Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessageLong(Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_LONG);
	}

	public static void showMessage(Context act, int msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessageLong(Context act, int msg) {
		showMessage(act, msg, Toast.LENGTH_LONG);
	}

	public static void showMessage(final Context act, final int msg,
			final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						toast = Toast.makeText(act, msg, len);
						toast.show();
					}
				});
			}
		}).start();
	}

	public static void showMessage(final Context act, final String msg,
			final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						toast = Toast.makeText(act, msg, len);
						toast.show();
					}
				});
			}
		}).start();
	}

    public static void cancelCurrentToast(){
        if(toast!=null){
            toast.cancel();
        }
    }
}
