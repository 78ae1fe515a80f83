/*
 * Intent action strings for push events and in-app sync broadcasts, plus push message type codes.
 * Each synced topic has one action for the incoming push and another for the app-wide broadcast.
 * The type codes are strings, so compare them with equals.
 */
package com.ky.receiver;

public class ReceiverConstants {
	/** 新闻的变动推送 */
	public static final String RECEIVER_JPUSH_NEWS = "com.ccy.jpush.news.sync";
	/** 资讯的变动推送 */
	public static final String RECEIVER_JPUSH_INFORMATION = "com.ccy.jpush.information.sync";
	/** 新闻的变动广播 */
	public static final String RECEIVER_SYNC_NEWS = "com.ccy.news.sync";
	/** 系统新闻的变动广播 */
	public static final String RECEIVER_SYNC_NEWS_SYS = "com.ccy.newsyss.sync";
	/** 资讯的变动广播 */
	public static final String RECEIVER_SYNC_INFORMATION = "com.ccy.information.sync";
	/** 局重要度的变动广播 */
	public static final String RECEIVER_SYNC_PUBLIC_NEW = "com.ccy.publicnew.sync";
	/** 登陆检查的广播 */
	public static final String RECEIVER_LOGIN_CHECK = "com.ccy.login.check";
	/** 新闻的更新 */
	public static final String JPUSH_TYPE_NEWS = "2";
	/** 系统新闻的更新 */
	public static final String JPUSH_TYPE_SYSS = "3";
	/** 资讯的更新 */
	public static final String JPUSH_TYPE_INFORMATION = "1";

}
