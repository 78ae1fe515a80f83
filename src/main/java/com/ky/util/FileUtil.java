/*
 * Makes a time-stamped .jpg path under the app's external storage folder.
 */
package com.ky.util;

import java.io.File;

public class FileUtil {

	/** A new file name in the app's folder on external storage, the folder made if missing. */
	public static String getTempFileName() {
		File dir = new File(ConfigData.SDCARD_PATH);
		// The result is ignored; if the folder cannot be made, the path is still returned and
		// writing to it fails later.
		dir.mkdirs();
		// Named by milliseconds, so two calls in the same millisecond get the same path.
		return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}
}
