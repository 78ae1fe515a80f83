/*
 * Defines a checked exception for request failures that carries an integer error code and a
 * message built from it. Each known code maps to a fixed text. When the code is
 * ERROR_RESPONSE_STATUS and the server supplied a message, that message is used as is; otherwise
 * any message is appended to the fixed text after a line break.
 */
package com.ky.exception;

import com.ky.util.StringUtil;

/**
 * 网络异常
 *
 */
public class CustomHttpException extends Exception {


	private static final long serialVersionUID = -5707488559302275407L;

	/**
     * 无法连接到网络，请检查网络设置
     */
    public static final int ERROR_NETWORK_CONN = 10001;
    
    /**
     * 网络请求失败
     */
    public static final int ERROR_NETWORK_RESP = 10002;
    
    /**
     * 数据处理出错
     */
    public static final int ERROR_RESPONSE_RESOLVE = 10003;
    
    /**
     * 返回数据状态码异常
     */
    public static final int ERROR_RESPONSE_STATUS = 10004;
    
    
    /**
     * 已经是最后一页了
     */
    public static final int ERROR_RESPONSE_END = 99999;
    
    
    /**
     * Set only by the constructors, so it always matches the code used to build the message.
     */
    private int errorCode;
    
    /**
     * 错误代码
     * @return
     */
    public int getErrorCode() {
		return errorCode;
	}
    
    public CustomHttpException(int errorCode) {
		// Unknown codes still produce an exception. For example, 12345 gets the default text
		// "未定义的异常".
		super(CustomHttpException.makeMessage(errorCode));
		
		this.errorCode = errorCode;
	}

    public CustomHttpException(int errorCode, String message) {
		super(CustomHttpException.makeMessage(errorCode, message));
		
		this.errorCode = errorCode;
	}

    /**
     * 返回错误信息
     * @param errorCode:错误代码 ( 当errorCode为{@link CustomHttpException#ERROR_RESPONSE_STATUS}且message非空时， 直接返回message， 否则message附加在预定义信息之后)
     * @param message
     * @return
     */
    public static String makeMessage(int errorCode, String message) {
    	String rtnMsg = "";
    	// Example: (10002, "timeout") gives "网络请求失败\r\ntimeout", while (10004, "bad") gives just
    	// "bad". A null message with any other code is concatenated as the text "null".
    	if(errorCode != ERROR_RESPONSE_STATUS 
    			|| !StringUtil.isNotEmpty(message)){//非业务异常、服务器没返回错误
    		
    		//用分隔符区分预定义的异常和自定义的异常
    		rtnMsg = makeMessage(errorCode) + "\r\n" + message;
    		
    	}else{//业务异常并有服务器返回的错误信息
    		rtnMsg = message;    		
    	}
		return rtnMsg;
	}

    public static String makeMessage(int errorCode) {
        // This is returned for any code not listed in the switch.
        String msg = "未定义的异常";
        switch(errorCode){
	        case ERROR_NETWORK_CONN: msg = "无法连接到网络，请检查网络设置";
	        	break;
	        case ERROR_NETWORK_RESP: msg = "网络请求失败";
	        	break;
	        case ERROR_RESPONSE_RESOLVE: msg = "数据处理出错";
	        	break;
	        case ERROR_RESPONSE_STATUS: msg = "响应数据状态码异常";
	        	break;
	        case ERROR_RESPONSE_END : msg = "已经是最后一页了";
	        	break;
	        default:
	        	break;
        }        
        return msg;
    }

	
}
