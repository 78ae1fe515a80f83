/*
 * Collects string constants. SP_ entries are short key names, and DO_ entries are dotted
 * identifiers, each with a Chinese note on its meaning. Apart from SP_NAME, every field is public
 * static but not final, so any code can reassign one at runtime, and every later reader sees the
 * new value.
 */
package com.ky;

public class Constants {

	/**
	 * The only final field in the class.
	 */
	public static final String SP_NAME = "SP_NAME";

	/** app安装成功后的登陆公司ID */
	public static String SP_LOGIN_COMPANYID = "sp_login_companyid";

	/** app安装成功后的登陆公司名称 */
	public static String SP_LOGIN_COMPANYNAME = "sp_login_companyname";

	/** app安装成功后的用户id */
	public static String SP_LOGIN_USERID = "sp_login_userid";

	/** app登陆时的唯一标识 */
	public static String SP_LOGIN_UUIDTOKEN = "sp_login_token";

	/** app安装成功后的有没有登陆过 */
	public static String SP_LOGIN_ISLOGIN = "sp_login_islogin";

	/** app安装成功后的电话号码 */
	public static String SP_LOGIN_ACCOUNT = "sp_login_acount";

	/** 用户名称 */
	public static String SP_USER_NAME = "sp_user_username";

	/** 用户头像 */
	public static String SP_USER_PHOTO = "sp_user_photo";

	/** 用户年龄 */
	public static String SP_USER_AGE = "sp_user_age";

	/** 用户性别 */
	public static String SP_USER_SEX = "sp_user_sex";

	/** 用户状态 */
	public static String SP_USER_TYPE = "sp_user_type";

	/** 用户二次注册 */
	public static String SP_USER_SECOND_REG = "sp_user_second_reg";

	/** 蓝牙开关状态 */
	public static String SP_SWITCH_BEACON = "sp_switch_beacon";

	/** 首页图配置 */
	public static String SP_CONFIG_HOME_PIC = "sp_config_home_pic";

	/** 系统设置信息收消息推送 */
	public static String SP_BASE_SYS_SETTING_PUSH = "base_sys_setting_push";
	/** 系统WIFI设置 */
	public static String SP_BASE_SYS_SETTING_IMAGE_OFF = "base_sys_setting_image_off";
	/** 系统字体设置 */
	public static String SP_BASE_SYS_SETTING_FONT_SIZE = "base_sys_setting_font_size";

	/**
	 * Unlike its neighbours, this one has no doc comment. It follows the same dotted form as the
	 * other DO_ values.
	 */
	public static String DO_BASE_DEMO = "test.tempdemo.app";

	/** 软终升级用的上层接口支撑DoFunction definition */
	public static String DO_BASE_UPDATE = "base.version";

	/** 资料大厅所需信息,头部信息(栏目信息) */
	public static String DO_BASE_INFO_HEADER = "base.infopub.cls.list";

	/** 资料大厅所需信息,用户点击栏目后传原信息获取对应内容 */
	public static String DO_BASE_INFO_CONTENT = "base.infopub.app";

	/** 意见与反馈 */
	public static String DO_BASE_FEEDBACK = "base.feedback";

	/** 注册申请验证 */
	public static String DO_BASE_REGIST_APPLY = "base.registverify";

	/** 注册申请 */
	public static String DO_BASE_REGIST_VERIFY = "base.regist";

	/** 更改密码 */
	public static String DO_BASE_UPDATE_PWD = "base.updatepassword";
}
