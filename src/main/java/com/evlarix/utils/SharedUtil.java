/*
 * Static getters and setters that read and write user, Bluetooth device and settings values
 * through AbSharedUtil. Each call passes the application context from MyApplication, so no caller
 * has to supply a Context. Each getter and setter pair shares one key constant, and strings, ints
 * and booleans each go through the matching typed AbSharedUtil call. Nothing is cached here, so
 * every getter reads storage again and every setter writes straight through.
 */
package com.evlarix.utils;

import android.content.Context;

import com.ab.util.AbSharedUtil;
import com.evlarix.MyApplication;

/**
 * Persisted user and device settings, each stored under the key constant named for it; a key's
 * text is what existing installs have stored.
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

	private static final String IS_FRIST = "IS_FRIST";
	private static final String ALL_MILEAGE = "all_mileage";
	private static final String ALL_MILEAGE_DATE_START = "all_mileage_date_start";
	private static final String ALL_MILEAGE_DATE_END = "all_mileage_date_end";
	public static final String SUBCAL = "common_data_subcal";
	public static final String ACTIVITYID = "activityID";
	public static final String COMMON_SETTINGS_USE_TIME = "common_settings_use_time";
	public static final String COMMON_SETTINGS_KILOMETRE = "kilometre";
	public static final String COMMON_SETTINGS_HELP_MODE = "common_settings_help_mode";
	public static final String COMMON_SETTINGS_DEFAULT_MODE = "default_mode";

	/**
	 * Every accessor calls this, so each one depends on MyApplication.getContext() returning a
	 * context at the moment of the call.
	 */
	private static Context getContext() {
		return MyApplication.getContext();
	}

	/**
	 * Passes false as the fallback, so an install that never stored the flag reads as logged out.
	 */
	public static boolean isLogin() {
		return AbSharedUtil.getBoolean(getContext(), IS_LOGIN, false);
	}

	public static void setIsLogin(boolean isLogin) {
		AbSharedUtil.putBoolean(getContext(), IS_LOGIN, isLogin);
	}

	public static void setPhone(String phone) {
		AbSharedUtil.putString(getContext(), PHONE, phone);
	}

	/**
	 * Uses the two-argument getString with no fallback of its own, so an unset key returns
	 * whatever AbSharedUtil yields by default; the other string getters behave the same way.
	 */
	public static String getPhone() {
		return AbSharedUtil.getString(getContext(), PHONE);
	}

	public static void setLoginName(String loginname) {
		AbSharedUtil.putString(getContext(), LOGINNAME, loginname);
	}

	public static String getLoginName() {
		return AbSharedUtil.getString(getContext(), LOGINNAME);
	}

	/**
	 * The value is written unchanged, and this class applies no transformation to it.
	 */
	public static void setPassword(String password) {
		AbSharedUtil.putString(getContext(), PASSWORD, password);
	}

	public static String getPassword() {
		return AbSharedUtil.getString(getContext(), PASSWORD);
	}

	public static String getAccountID() {
		return AbSharedUtil.getString(getContext(), ACCOUNTID);
	}

	public static void setAccountID(String accountID) {
		AbSharedUtil.putString(getContext(), ACCOUNTID, accountID);
	}

	public static String getUserLevel() {
		return AbSharedUtil.getString(getContext(), USERLEVEL);
	}

	public static void setUserLevel(String userLevel) {
		AbSharedUtil.putString(getContext(), USERLEVEL, userLevel);
	}

	public static String getUserSex() {
		return AbSharedUtil.getString(getContext(), USERSEX);
	}

	public static void setUserSex(String userSex) {
		AbSharedUtil.putString(getContext(), USERSEX, userSex);
	}

	public static String getUserHeight() {
		return AbSharedUtil.getString(getContext(), USERHEIGHT);
	}

	public static void setUserHeight(String userHeight) {
		AbSharedUtil.putString(getContext(), USERHEIGHT, userHeight);
	}

	public static String getUserWeight() {
		return AbSharedUtil.getString(getContext(), USERWEIGHT);
	}

	public static void setUserWeight(String userWeight) {
		AbSharedUtil.putString(getContext(), USERWEIGHT, userWeight);
	}

	public static String getUserBirthday() {
		return AbSharedUtil.getString(getContext(), USERBIRTHDAY);
	}

	public static void setUserBirthday(String userBirthday) {
		AbSharedUtil.putString(getContext(), USERBIRTHDAY, userBirthday);
	}

	public static String getUserAvatar() {
		return AbSharedUtil.getString(getContext(), USERAVATAR);
	}

	public static void setUserAvatar(String userAvatar) {
		AbSharedUtil.putString(getContext(), USERAVATAR, userAvatar);
	}

	/**
	 * Reads an int with no explicit fallback, so an unset state gives AbSharedUtil's default int
	 * rather than a value chosen here.
	 */
	public static int getControlState() {
		return AbSharedUtil.getInt(getContext(), CONTROLSTATE);
	}

	public static void setControlState(int controlState) {
		AbSharedUtil.putInt(getContext(), CONTROLSTATE, controlState);
	}

	public static String getActivityID() {
		return AbSharedUtil.getString(getContext(), ACTIVITYID);
	}

	public static void setActivityID(String activityID) {
		AbSharedUtil.putString(getContext(), ACTIVITYID, activityID);
	}

	/**
	 * Reads false until setIsBound(true) has been stored.
	 */
	public static boolean isBound() {
		return AbSharedUtil.getBoolean(getContext(), IS_BOUND, false);
	}

	public static void setIsBound(boolean isBound) {
		AbSharedUtil.putBoolean(getContext(), IS_BOUND, isBound);
	}

	/**
	 * The bond name uses its own key, apart from the now name and now MAC address below, so
	 * writing one of them never changes the others.
	 */
	public static String getBondBluetoothName() {
		return AbSharedUtil.getString(getContext(), BONDBLUETOOTHNAME);
	}

	public static void setBondBluetoothName(String bluename) {
		AbSharedUtil.putString(getContext(), BONDBLUETOOTHNAME, bluename);
	}

	public static String getNowBluetoothName() {
		return AbSharedUtil.getString(getContext(), NOWBLUETOOTHNAME);
	}

	public static void setNowBluetoothName(String bluename) {
		AbSharedUtil.putString(getContext(), NOWBLUETOOTHNAME, bluename);
	}

	public static String getNowMacAddress() {
		return AbSharedUtil.getString(getContext(), NOWMACADDRESS);
	}

	public static void setNowMacAddress(String macaddress) {
		AbSharedUtil.putString(getContext(), NOWMACADDRESS, macaddress);
	}

	public static void setLanguage(String language) {
		AbSharedUtil.putString(getContext(), LANGUAGE, language);
	}

	public static String getLanguage() {
		return AbSharedUtil.getString(getContext(), LANGUAGE);
	}

	public static String getConsumptionNum() {
		return AbSharedUtil.getString(getContext(), CONSUMPTIONNUM);
	}

	public static void setConsumptionNum(String consumptionnum) {
		AbSharedUtil.putString(getContext(), CONSUMPTIONNUM, consumptionnum);
	}

	/**
	 * SUBCAL and the use time are stored as ints, while the help and default modes are strings;
	 * reads of a key must use the same type as its setter.
	 */
	public static int getCommonDataSubcal() {
		return AbSharedUtil.getInt(getContext(), SUBCAL);
	}

	public static void setCommonDataSubcal(int subCal) {
		AbSharedUtil.putInt(getContext(), SUBCAL, subCal);
	}

	// 使用时间
	public static int getCommonSettingsUseTime() {
		return AbSharedUtil.getInt(getContext(), COMMON_SETTINGS_USE_TIME);
	}

	public static void setCommonSettingsUseTime(int useTime) {
		AbSharedUtil.putInt(getContext(), COMMON_SETTINGS_USE_TIME, useTime);
	}

	public static String getCommonSettingsHelpMode() {
		return AbSharedUtil.getString(getContext(), COMMON_SETTINGS_HELP_MODE);
	}

	public static void setCommonSettingHelpMode(String helpMode) {
		AbSharedUtil.putString(getContext(), COMMON_SETTINGS_HELP_MODE,
				helpMode);
	}

	// 默认模式
	public static String getCommonSettingsDefaultMode() {
		return AbSharedUtil.getString(getContext(), COMMON_SETTINGS_DEFAULT_MODE);
	}

	public static void setCommonSettingsDefaultMode(String defaultMode) {
		AbSharedUtil.putString(getContext(), COMMON_SETTINGS_DEFAULT_MODE, defaultMode);
	}

	/**
	 * Unlike the other flags, this one falls back to true, so a fresh install reads as a first
	 * start until setIsFirstStart(false) is stored.
	 */
	public static boolean isFirstStart() {
		return AbSharedUtil.getBoolean(getContext(), IS_FRIST, true);
	}

	public static void setIsFirstStart(boolean isFrist) {
		AbSharedUtil.putBoolean(getContext(), IS_FRIST, isFrist);
	}

	/**
	 * The mileage total and its start and end dates sit under three independent keys, and nothing
	 * here keeps them in step, so a caller changing one must set the others if they should match.
	 */
	public static String getAllMileageDateStart() {
		return AbSharedUtil.getString(getContext(), ALL_MILEAGE_DATE_START);
	}

	public static void setAllMileageDateStart(String date) {
		AbSharedUtil.putString(getContext(), ALL_MILEAGE_DATE_START, date);
	}

	public static void setAllMileageDateEnd(String date) {
		AbSharedUtil.putString(getContext(), ALL_MILEAGE_DATE_END, date);
	}

	public static String getAllMileageDateEnd() {
		return AbSharedUtil.getString(getContext(), ALL_MILEAGE_DATE_END);
	}

	public static String getAllMileage() {
		return AbSharedUtil.getString(getContext(), ALL_MILEAGE);
	}

	public static void setAllMileage(String mileage) {
		AbSharedUtil.putString(getContext(), ALL_MILEAGE, mileage);
	}
}
