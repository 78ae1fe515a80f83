/*
 * Sends sub-account query, delete and add requests to the business servlet. Each method builds a
 * biz JSON object with the Bluetooth name, user id and an optCode, wraps it with
 * RequestUtil.RequestProtocol under the DO_ACCOUNT service name, and posts it with a listener. A
 * response that ResponseUtil.isSucc rejects becomes a CustomHttpException carrying the server's
 * "rmk" text, thrown from onComplete. Any other response goes to the caller's ResponseHandler.
 * Exceptions raised while building or sending a request are only printed, so the handler gets no
 * callback in that case.
 */
package com.ky.business.subaccount.request;

import android.content.Context;

import com.ky.Common;
import com.ky.exception.CustomHttpException;
import com.ky.http.BruceHttpRequest;
import com.ky.http.HttpSetting;
import com.ky.http.RequestUtil;
import com.ky.http.ResponseUtil;
import com.ky.listener.BruceRequestListener;
import com.ky.listener.ResponseHandler;

import org.json.JSONObject;

public class SubAccountRequest {

	

	/**
	 * All three operations use this one service name, and the optCode field in the biz object
	 * picks the action.
	 */
	public static String DO_ACCOUNT = "bikeAccount.manager.app";
	/**
	 * 查询子账户
	 * @param macAddress 蓝牙名称 
	 * @param userId 用户ID     
	 */
	public static void getAccount(String macAddress,String userId, final ResponseHandler handler,Context ctx,HttpSetting setting){
		try {
			JSONObject biz = new JSONObject();
			biz.put("macAddress",macAddress);
			biz.put("userId", userId);
			// This optCode selects the query; the delete and add methods send the same fields plus
			// an account, each with its own optCode.
			biz.put("optCode","querySunAccount");
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_ACCOUNT, biz);
			BruceHttpRequest.execute(reqJson,Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject jsonObject) throws Exception {
					// Throwing instead of returning keeps a failed response away from
					// handler.handleResponse, so callers only see success bodies there.
					boolean isResult = ResponseUtil.isSucc(jsonObject);
					if (!isResult) {
						// optString gives an empty message when the response has no "rmk" field.
						throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, jsonObject.optString("rmk"));
					}
					handler.handleResponse(jsonObject);
				}

				@Override
				public void handleException(Exception e) {
					// Errors the HTTP layer reports are passed through to the caller's handler
					// unchanged.
					handler.handleException(e);
				}
			}, ctx,setting);
		} catch (Exception e) {
			// A failure while building the JSON or starting the request ends here, and the handler
			// is never told.
			e.printStackTrace();
		}
	}
	/**
	 * 删除子账户
	 * @param macAddress 蓝牙名称 
	 * @param userId 用户ID 
	 * @param account 子账户ID 
	 */
	public static void delAccount(String macAddress,String userId,String account, final ResponseHandler handler,Context ctx,HttpSetting setting){
		try {
			JSONObject biz = new JSONObject();
			biz.put("macAddress",macAddress);
			biz.put("userId", userId);
			// The account value picks which sub-account under this device and user is removed.
			biz.put("account", account);
			// Apart from this optCode, the delete request differs from the query only by the
			// account field.
			biz.put("optCode","delSunAccount");
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_ACCOUNT, biz);
			BruceHttpRequest.execute(reqJson,Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject jsonObject) throws Exception {
					boolean isResult = ResponseUtil.isSucc(jsonObject);
					if (!isResult) {
						throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, jsonObject.optString("rmk"));
					}
					handler.handleResponse(jsonObject);
				}

				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, ctx,setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加子账户
	 * @param macAddress 蓝牙名称 
	 * @param userId 用户ID 
	 * @param account 子账户ID 
	 */
	public static void addAccount(String macAddress,String userId,String account,final ResponseHandler handler,Context ctx,HttpSetting setting){
		try {
			JSONObject biz = new JSONObject();
			biz.put("macAddress",macAddress);
			biz.put("userId", userId);
			biz.put("account", account);
			// Same body as the delete request; only the optCode sets it apart.
			biz.put("optCode","addSunAccount");
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_ACCOUNT, biz);
			BruceHttpRequest.execute(reqJson,Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject jsonObject) throws Exception {
					boolean isResult = ResponseUtil.isSucc(jsonObject);
					if (!isResult) {
						throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, jsonObject.optString("rmk"));
					}
					handler.handleResponse(jsonObject);
				}

				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, ctx,setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
