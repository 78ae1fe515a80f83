/*
 * Storage paths: SD card root, an app folder on it, and an internal data folder, each ending with
 * a slash.
 */
package com.ky.util;

import android.os.Environment;

public class ConfigData {

	//SD卡根目录
	public static String ENV_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static String DATA_PATH = "/data/data/com.chucaiyun.ccy/";
	
	//SD卡上的应用目录
	public static String SDCARD_PATH = ENV_PATH + "officesuite/";
	//应用目录
	public static String STORAGE_PATH = DATA_PATH + "officesuite/";
	public static String ASNAME = "officesuite/";

}
