/*
 * Holds the server addresses and request constants. COMMON_IP is read once, when the class loads,
 * from the evlarix.server system property, with a local default. Every path built on it is then
 * fixed for the life of the process. The servlet routes are relative paths meant to go after one
 * of those bases. SESSIONID is a mutable static and starts empty.
 */
package com.ky;

public class Common {
	/** 应用的网络IP地址: the server base, from the system property "evlarix.server" when set */
	public static final String COMMON_IP = System.getProperty("evlarix.server", "http://127.0.0.1:8200");

	/** 公網地址 **/
	public static final String COMMON_PATH = COMMON_IP + "/Semi";

	/** 图片源目录地址 **/
	public static final String COMMON_PATH_FILE = COMMON_IP + "/baseImagePath";

	/** 图片源目录地址 **/
	public static final String COMMON_PATH_FILE_UPLOAD = COMMON_IP + "/baseImagePath";

	/** 上传服务器地址 **/
	public static final String COMMON_PATH_IMAGE = COMMON_IP + "/ServerBaseDic";

	/** 资料大厅和发布中升级用的地址路由 **/
	public static final String BUSINESS_SERVLET = "/control/BusinessServlet";

	/** 文件上传后的跳转用servlet路由 **/
	public static final String BUSINESS_SERVLET_FILE = "/sys/UploadFileServlet";

	/** 登录用servlet路由 **/
	public static final String LOGIN_SERVLET = "/sys/loginServlet";

	/** 注册土servlet路由 **/
	public static final String REGISTER_SERVLET = "/servlet/RegisterServlet";

	/** 找回密码servlet路由 **/
	public static final String FIND_SERVLET = "/sys/findPswServlet";

	/** 注册取验证码 **/
	public static final String CODE_SERVLET = "/servlet/GetSecurityCodeServlet";

	/** session_id值 **/
	public static String SESSIONID = "";

	/** 上传标记值 **/
	public final static String FILETAG = "FILE";
	/**
	 * Plural counterpart of FILETAG; both are plain marker strings.
	 */
	public final static String FILESTAG = "FILES";

	/** 发布中心用的标记 **/
	private final static int RESULT_OK = -1;

	/**
	 * The request codes below are distinct small ints, so a result handler can tell which request
	 * came back. The number 3 is not used in this list.
	 */
	public final static int STORE_REQUSET = 1;

	public final static int TRAVEL_REQUSET = 2;

	public final static int MY_EDIT_CODE = 4;

	public final static int MY_USER_MESSAGE_CODE = 5;

	public final static int MY_USER_BUYCALORIE_CODE = 6;
}
