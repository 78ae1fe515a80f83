/*
 * Sends the account requests (login, registration, verification code and password reset) to their
 * own servlets and hands the replies to a ResponseHandler. HostRequest uses
 * RequestUtil.RequestProtocol, but here each method builds the envelope by hand, with the payload
 * under "biz" and RequestUtil.PLAIN under "e". The servlet path alone selects the operation.
 * Password fields are sent as their Md5Util.md5 digest. Every listener forwards only replies that
 * pass ResponseUtil.isSucc to handleResponse and routes the rest to handleException.
 */
package com.ky.business.sys.request;

import android.content.Context;

import com.ky.Common;
import com.ky.exception.CustomHttpException;
import com.ky.http.BruceHttpRequest;
import com.ky.http.HttpSetting;
import com.ky.http.RequestUtil;
import com.ky.http.ResponseUtil;
import com.ky.listener.BruceRequestListener;
import com.ky.listener.ResponseHandler;
import com.ky.util.Md5Util;

import org.json.JSONObject;

public class ServletRequest 
{
	
	public static void doLogin(String username,String password,String landingType,final ResponseHandler handler,Context context,HttpSetting setting){
        try
        {
   
            JSONObject reqAppHead = new JSONObject();
            reqAppHead.put("username", username);
            // The password is replaced by its MD5 digest before it enters the payload. doRegister
            // and doFindPwd do the same, so the server compares digests produced the same way.
            reqAppHead.put("password", Md5Util.md5(password));
            reqAppHead.put("landingType", landingType);
            
            JSONObject jObj = new JSONObject();
            // JSONObject.put returns the same object, which lets "biz" and "e" be chained onto one
            // envelope.
            jObj.put("biz", reqAppHead).put("e", RequestUtil.PLAIN);
            
            BruceHttpRequest.execute(jObj, Common.COMMON_PATH + Common.LOGIN_SERVLET, new BruceRequestListener(){

				@Override
				public void onComplete(JSONObject result) throws Exception {
					if(!ResponseUtil.isSucc(result))
		            {
		                // A reply that fails isSucc becomes a CustomHttpException carrying the
		                // server's "msg", so the handler sees it as an error, not as a response.
		                throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS,result.optString("msg"));
		            }
					
					handler.handleResponse(result);
				}

				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
            	
            },context,setting);
            
        }
        catch(Exception e) 
        {
            // Reached only when building or dispatching the request throws. The stack trace is
            // printed and the handler receives no callback.
            e.printStackTrace();
        }
	}
	public static void doRegister(String mobile,String password,String securityCode,String username,final ResponseHandler handler,Context context,HttpSetting setting){
        try
        {
   
            JSONObject reqAppHead = new JSONObject();
            reqAppHead.put("mobile", mobile);
            // The verification code goes under "code" here but under "securityCode" in doFindPwd.
            // Each key must stay as the servlet it targets reads it.
            reqAppHead.put("code", securityCode);
            reqAppHead.put("password", Md5Util.md5(password));
            reqAppHead.put("username", username);
            
            JSONObject jObj = new JSONObject();
            jObj.put("biz", reqAppHead).put("e", RequestUtil.PLAIN);
            
            BruceHttpRequest.execute(jObj, Common.COMMON_PATH + Common.REGISTER_SERVLET, new BruceRequestListener(){

				@Override
				public void onComplete(JSONObject result) throws Exception {
					if(!ResponseUtil.isSucc(result))
		            {
		                throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS,result.optString("msg"));
		            }
					
					handler.handleResponse(result);
				}

				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
            	
            },context,setting);
            
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
	}
	/**
	 * There is no HttpSetting parameter, and the execute overload taking only a Context is used,
	 * so this request cannot be tuned by the caller the way the other three can.
	 */
	public static void doGetCode(String mobile,String flag,final ResponseHandler handler,Context context){
        try
        {
   
            JSONObject reqAppHead = new JSONObject();
            reqAppHead.put("mobile", mobile);
            // flag is passed through unchanged; the caller chooses its value.
            reqAppHead.put("flag", flag);
            
            JSONObject jObj = new JSONObject();
            jObj.put("biz", reqAppHead).put("e", RequestUtil.PLAIN);
            
            BruceHttpRequest.execute(jObj, Common.COMMON_PATH + Common.CODE_SERVLET, new BruceRequestListener(){

				@Override
				public void onComplete(JSONObject result) throws Exception {
					if(!ResponseUtil.isSucc(result))
		            {
		                throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS,result.optString("msg"));
		            }
					
					handler.handleResponse(result);
				}

				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
            	
            },context);
            
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
	}
	public static void doFindPwd(String mobile,String securityCode ,String password,final ResponseHandler handler,Context context,HttpSetting setting){
        try
        {
   
            JSONObject reqAppHead = new JSONObject();
            reqAppHead.put("mobile", mobile);
            reqAppHead.put("securityCode", securityCode);
            // The new password is digested exactly as in doLogin and doRegister before it is sent.
            reqAppHead.put("password", Md5Util.md5(password));
            
            JSONObject jObj = new JSONObject();
            jObj.put("biz", reqAppHead).put("e", RequestUtil.PLAIN);
            
            BruceHttpRequest.execute(jObj, Common.COMMON_PATH + Common.FIND_SERVLET, new BruceRequestListener(){

				@Override
				public void onComplete(JSONObject result) throws Exception {
					if(!ResponseUtil.isSucc(result))
		            {
		                throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS,result.optString("msg"));
		            }
					
					handler.handleResponse(result);
				}

				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
            	
            },context,setting);
            
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
	}
}
