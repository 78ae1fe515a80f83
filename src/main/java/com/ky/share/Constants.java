/*
 * Fixed texts and resources for social sharing: help messages about the open platform, and the
 * title, body, link prefix and icon used when sharing.
 */
package com.ky.share;

import com.evlarix.R;

public class Constants {
	private static final String END_TIPS = ", 查看相关说明.";
	private final static String TIPS = "请移步官方网站 ";

	/**
	 * Both help messages end with END_TIPS; this one builds its prefix from TIPS, while
	 * PERMISSION_URL repeats that text inline.
	 */
	public static final String TENCENT_OPEN_URL = TIPS + "http://wiki.connect.qq.com/android_sdk使用说明"
			+ END_TIPS;

	public static final String PERMISSION_URL = "请移步官方网站 http://wiki.connect.qq.com/openapi权限申请"
			+ END_TIPS;

	public static final String DESCRIPTOR = "com.umeng.share";
	/** 分享平台的标题 */
	public static final String SOCIAL_TITLE = "骑行客户端";
	/** 分享平台的内容 */
	public static final String SOCIAL_CONTENT = "点击进入";
	/** 分享平台的链接 */
	public static final String SOCIAL_LINK = "http://203.0.113.38:8200/Semibase/infopub/info.share.jsp?infoId=";
	/** 分享平台的图片 */
	public final static int SOCIAL_ICON = R.drawable.ic_launcher;

}
