/*
 * Builds the user-profile and feedback requests for the business servlet and delivers the replies
 * to a caller's ResponseHandler. Each method puts its fields into a JSONObject and wraps it with a
 * service code through RequestUtil.RequestProtocol. It then posts the result with
 * BruceHttpRequest, with a listener that passes only successful replies on as responses. Failed
 * replies and transport errors both reach the handler's handleException. mockUser supplies a fixed
 * UserInfo that a screen can start from.
 */
package com.ky.business.sys.request;

import android.content.Context;

import com.ky.Common;
import com.ky.Constants;
import com.ky.business.sys.domain.UserInfo;
import com.ky.exception.CustomHttpException;
import com.ky.http.BruceHttpRequest;
import com.ky.http.HttpSetting;
import com.ky.http.RequestUtil;
import com.ky.http.ResponseUtil;
import com.ky.listener.BruceRequestListener;
import com.ky.listener.ResponseHandler;
import com.ky.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HostRequest 
{
	/**
	 * The service code given to RequestProtocol by getUser. DO_EDIT_USER plays the same role for
	 * makeUser.
	 */
	public static String DO_QUERY_USER = "base.user.app";
	public static String DO_EDIT_USER = "base.user.web";
	public static void getUser(String userId,final ResponseHandler handler,Context context,HttpSetting setting){
        try
        {
   
            JSONObject reqAppHead = new JSONObject();
            reqAppHead.put("userId", userId);
            reqAppHead.put("function", "queryByUserId");
            
            // Every method here posts to the same COMMON_PATH + BUSINESS_SERVLET address, so the
            // service code wrapped in by RequestProtocol is what tells the requests apart.
            JSONObject jObj = RequestUtil.RequestProtocol(DO_QUERY_USER, reqAppHead); 
            
            BruceHttpRequest.execute(jObj, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener(){

				@Override
				public void onComplete(JSONObject result) throws Exception {
					// A reply that arrives but fails ResponseUtil.isSucc is turned into a
					// CustomHttpException carrying the server's "msg" (empty if absent, per
					// optString). This means handleResponse only ever receives successful results.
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
            // Only failures while building or sending the request land here. They are printed and
            // the handler is never called, so the caller gets no callback.
            e.printStackTrace();
        }
	}
	public static void makeUser(UserInfo user,final ResponseHandler handler,Context context,HttpSetting setting){
        try
        {
   
            JSONObject reqAppHead = JsonHelper.toJson(user);
            // If toJson yields null, an empty object is used instead, so the request still goes
            // out carrying only optCode.
            if(reqAppHead==null){
            	reqAppHead = new JSONObject();
            }
            reqAppHead.put("optCode", "1");
            
            JSONObject jObj = RequestUtil.RequestProtocol(DO_EDIT_USER, reqAppHead); 
            
            BruceHttpRequest.execute(jObj, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener(){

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
	public static UserInfo mockUser(){
		// Fixed sample values. SettingHeadActivity takes this object as its starting user.
		UserInfo user = new UserInfo("address","height","1","1","demo","13500000000","80","1","1","2010-01-01");
		return user;
	}
	
	public static void sendFeedbackContent(String fdbClz, String fdbContent, String devType, String fdbName, String fdbPhone, 
		final ResponseHandler handler,Context context,HttpSetting setting) {
		try {
			
			JSONObject reqAppHead = new JSONObject();
			reqAppHead.put("fdbClz", fdbClz);
			reqAppHead.put("fdbContent", fdbContent);
			reqAppHead.put("devType", devType);
			reqAppHead.put("fdbName", fdbName);
			reqAppHead.put("fdbPhone", fdbPhone);

			JSONObject jObj = RequestUtil.RequestProtocol(Constants.DO_BASE_FEEDBACK, reqAppHead);

			BruceHttpRequest.execute(jObj, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

				@Override
				public void onComplete(JSONObject result) throws Exception {
					if (!ResponseUtil.isSucc(result)) {
						throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, result.optString("msg"));
					}
					handler.handleResponse(result);
				}

				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}

			}, context, setting);

		} catch (JSONException e) {
			// Unlike getUser and makeUser, only JSONException is caught here, so a runtime
			// exception thrown inside execute reaches the caller.
			e.printStackTrace();
		}
	}
}
