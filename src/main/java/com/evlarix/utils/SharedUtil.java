package com.evlarix.utils;

import android.content.Context;

import com.ab.util.AbSharedUtil;
import com.evlarix.MyApplication;

/**
 * Persisted user and device settings. The accessors store under their own string literals, not
 * under the constants above, so changing a constant alone does not change the stored key. Each
 * getter and setter pair must keep the same literal.
 */
public class SharedUtil {
	public static final String LOGINNAME = "loginname";
	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";
	public static final String ACCOUNTID = "account_ID";
	public static final String USERLEVEL = "user_level";
	public static final String USERSEX = "user_sex";
	public static final String USERHEIGHT = "user_height";
	public static final String USERWEIGHT = "user_weight";
	public static final String USERBIRTHDAY = "user_birthday";
	public static final String USERAVATAR = "user_avatar";
	public static final String CONTROLSTATE = "controlstate";
	public static final String BONDBLUETOOTHNAME = "blue_name";
	public static final String NOWBLUETOOTHNAME = "now_blue_name";
	public static final String NOWMACADDRESS = "now_mac_address";
	public static final String LANGUAGE = "language";
	public static final String CONSUMPTIONNUM = "consumption_num";
	public static final String MACADDRESS = "mac_address";
	public static final String IS_LOGIN = "IS_LOGIN";
	public static final String IS_BOUND = "IS_BOUND";

	/**
	 * This spelling is the stored key. Renaming it would make existing installs read the
	 * first-start default again.
	 */
	private static final String IS_FRIST = "IS_FRIST";
	/**
	 * These keys are private. Reach them only through the accessors below.
	 */
	private static final String ALL_MILEAGE = "all_mileage";
	private static final String ALL_MILEAGE_DATE_START = "all_mileage_date_start";
	private static final String ALL_MILEAGE_DATE_END = "all_mileage_date_end";
	public static final String SUBCAL = "common_data_subcal";
	public static final String ACTIVITYID = "activityID";
	public static final String COMMON_SETTINGS_USE_TIME = "common_settings_use_time";
	public static final String COMMON_SETTINGS_KILOMETRE = "kilometre";
	public static final String COMMON_SETTINGS_HELP_MODE = "common_settings_help_mode";
	public static final String COMMON_SETTINGS_DEFAULT_MODE = "default_mode";

	private static Context getContext() {
		return MyApplication.getContext();
	}

	public static boolean isLogin() {
		// An absent flag reads as logged out.
		return AbSharedUtil.getBoolean(getContext(), "IS_LOGIN", false);
	}

	public static void setIsLogin(boolean isLogin) {
		AbSharedUtil.putBoolean(getContext(), "IS_LOGIN", isLogin);
	}

	public static void setPhone(String phone) {
		AbSharedUtil.putString(getContext(), "phone", phone);
	}

	public static String getPhone() {
		return AbSharedUtil.getString(getContext(), "phone");
	}

	/**
	 * Login name and phone are separate keys. Setting one does not update the other.
	 */
	public static void setLoginName(String loginname) {
		AbSharedUtil.putString(getContext(), "loginname", loginname);
	}

	public static String getLoginName() {
		return AbSharedUtil.getString(getContext(), "loginname");
	}

	public static void setPassword(String password) {
		AbSharedUtil.putString(getContext(), "password", password);
	}

	public static String getPassword() {
		return AbSharedUtil.getString(getContext(), "password");
	}

	public static String getAccountID() {
		return AbSharedUtil.getString(getContext(), "account_ID");
	}

	public static void setAccountID(String accountID) {
		AbSharedUtil.putString(getContext(), "account_ID", accountID);
	}

	public static String getUserLevel() {
		return AbSharedUtil.getString(getContext(), "user_level");
	}

	public static void setUserLevel(String userLevel) {
		AbSharedUtil.putString(getContext(), "user_level", userLevel);
	}

	public static String getUserSex() {
		return AbSharedUtil.getString(getContext(), "user_sex");
	}

	public static void setUserSex(String userSex) {
		AbSharedUtil.putString(getContext(), "user_sex", userSex);
	}

	public static String getUserHeight() {
		return AbSharedUtil.getString(getContext(), "user_height");
	}

	public static void setUserHeight(String userHeight) {
		AbSharedUtil.putString(getContext(), "user_height", userHeight);
	}

	public static String getUserWeight() {
		return AbSharedUtil.getString(getContext(), "user_weight");
	}

	public static void setUserWeight(String userWeight) {
		AbSharedUtil.putString(getContext(), "user_weight", userWeight);
	}

	public static String getUserBirthday() {
		return AbSharedUtil.getString(getContext(), "user_birthday");
	}

	/**
	 * The value is stored under user_birthday, whatever the parameter is named.
	 */
	public static void setUserBirthday(String userWeight) {
		AbSharedUtil.putString(getContext(), "user_birthday", userWeight);
	}

	public static String getUserAvatar() {
		return AbSharedUtil.getString(getContext(), "user_avatar");
	}

	public static void setUserAvatar(String userAvatar) {
		AbSharedUtil.putString(getContext(), "user_avatar", userAvatar);
	}

	public static int getControlState() {
		// controlstate is stored as an int. Keep its reads and writes on the int accessors.
		return AbSharedUtil.getInt(getContext(), "controlstate");
	}

	public static void setControlState(int controlState) {
		AbSharedUtil.putInt(getContext(), "controlstate", controlState);
	}

	public static String getActivityID() {
		return AbSharedUtil.getString(getContext(), "activityID");
	}

	public static void setActivityID(String activityID) {
		AbSharedUtil.putString(getContext(), "activityID", activityID);
	}

	public static boolean isBound() {
		// An absent flag reads as not bound.
		return AbSharedUtil.getBoolean(getContext(), "IS_BOUND", false);
	}

	public static void setIsBound(boolean isBound) {
		AbSharedUtil.putBoolean(getContext(), "IS_BOUND", isBound);
	}

	/**
	 * The bonded and current Bluetooth names use separate keys, blue_name and now_blue_name.
	 * Writing one leaves the other unchanged.
	 */
	public static String getBondBluetoothName() {
		return AbSharedUtil.getString(getContext(), "blue_name");
	}

	public static void setBondBluetoothName(String bluename) {
		AbSharedUtil.putString(getContext(), "blue_name", bluename);
	}

	public static String getNowBluetoothName() {
		return AbSharedUtil.getString(getContext(), "now_blue_name");
	}

	public static void setNowBluetoothName(String bluename) {
		AbSharedUtil.putString(getContext(), "now_blue_name", bluename);
	}

	/**
	 * Stored under now_mac_address, which is a different key from mac_address named by MACADDRESS.
	 */
	public static String getNowMacAddress() {
		return AbSharedUtil.getString(getContext(), "now_mac_address");
	}

	public static void setNowMacAddress(String macaddress) {
		AbSharedUtil.putString(getContext(), "now_mac_address", macaddress);
	}

	public static void setLanguage(String language) {
		AbSharedUtil.putString(getContext(), "language", language);
	}

	public static String getLanguage() {
		return AbSharedUtil.getString(getContext(), "language");
	}

	public static String getConsumptionNum() {
		return AbSharedUtil.getString(getContext(), "consumption_num");
	}

	public static void setConsumptionNum(String consumptionnum) {
		AbSharedUtil.putString(getContext(), "consumption_num", consumptionnum);
	}

	public static int getCommonDataSubcal() {
		// Stored as an int, while most other settings here are strings.
		return AbSharedUtil.getInt(getContext(), "common_data_subcal");
	}

	public static void setCommonDataSubcal(int subCal) {
		AbSharedUtil.putInt(getContext(), "common_data_subcal", subCal);
	}

	// 使用时间
	public static int getCommonSettingsUseTime() {
		// Use time is an int setting. The help mode and default mode next to it are strings.
		return AbSharedUtil.getInt(getContext(), "common_settings_use_time");
	}

	public static void setCommonSettingsUseTime(int useTime) {
		AbSharedUtil.putInt(getContext(), "common_settings_use_time", useTime);
	}

	public static String getCommonSettingsHelpMode() {
		return AbSharedUtil.getString(getContext(), "common_settings_help_mode");
	}

	public static void setCommonSettingHelpMode(String helpMode) {
		AbSharedUtil.putString(getContext(), "common_settings_help_mode",
				helpMode);
	}

	// 默认模式
	public static String getCommonSettingsDefaultMode() {
		return AbSharedUtil.getString(getContext(), "default_mode");
	}

	public static void setCommonSettingsDefaultMode(String defaultMode) {
		AbSharedUtil.putString(getContext(), "default_mode", defaultMode);
	}

	public static boolean isFirstStart() {
		// Defaults to true, so a fresh install counts as a first start until
		// setIsFirstStart(false) is written.
		return AbSharedUtil.getBoolean(getContext(), "IS_FRIST", true);
	}

	public static void setIsFirstStart(boolean isFrist) {
		AbSharedUtil.putBoolean(getContext(), "IS_FRIST", isFrist);
	}

	/**
	 * Start date, end date and total mileage are three independent string keys. Nothing here keeps
	 * them in step.
	 */
	public static String getAllMileageDateStart() {
		return AbSharedUtil.getString(getContext(), "all_mileage_date_start");
	}

	public static void setAllMileageDateStart(String date) {
		AbSharedUtil.putString(getContext(), "all_mileage_date_start", date);
	}

	public static void setAllMileageDateEnd(String date) {
		AbSharedUtil.putString(getContext(), "all_mileage_date_end", date);
	}

	public static String getAllMileageDateEnd() {
		return AbSharedUtil.getString(getContext(), "all_mileage_date_end");
	}

	public static String getAllMileage() {
		return AbSharedUtil.getString(getContext(), "all_mileage");
	}

	public static void setAllMileage(String mileage) {
		AbSharedUtil.putString(getContext(), "all_mileage", mileage);
	}
}
