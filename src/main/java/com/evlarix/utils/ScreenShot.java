/*
 * Saves the bitmap as a PNG at one fixed path, replacing any earlier screenshot, and reports the
 * result to the user with a toast. When external storage is not mounted, it only shows a toast and
 * writes nothing.
 */
package com.evlarix.utils;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.evlarix.R;

/** Saves a screenshot as snyPic/snyShare.png on external storage, the file the share sheet sends. */
public class ScreenShot {

	public static void snyshoot(Bitmap bitmap, Activity activity) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ToastX.show(activity, activity.getString(R.string.sd_card_nonentity));
			return;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "snyPic");
			// The result is not checked; if the folder cannot be created, opening the stream
			// throws and the failure toast is shown.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "snyShare.png"));
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ToastX.show(activity, activity.getString(R.string.screen_shot_success));
		} catch (Exception e) {
			e.printStackTrace();
			ToastX.show(activity, activity.getString(R.string.screen_shot_faild));
		}
	}
}
