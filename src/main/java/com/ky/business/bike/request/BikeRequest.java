/*
 * Builds and sends bike-management requests to the business servlet. Each method packs its
 * arguments and an optCode into a biz JSON object, wraps it with RequestUtil.RequestProtocol under
 * the DO_QUERY_UNLOCK service name, and posts it to Common.COMMON_PATH + Common.BUSINESS_SERVLET.
 * Replies come back through an anonymous listener. A non-success reply becomes a
 * CustomHttpException with code 10004 and the server's rmk text, and a success is passed on to the
 * caller's ResponseHandler. Exceptions thrown while building the request are only printed, so the
 * caller's handler gets no callback in that case. parseJson2Comment turns a reply's data object
 * into a BikeInfoBean.
 */
package com.ky.business.bike.request;

import android.content.Context;

import com.ky.Common;
import com.ky.business.bike.domain.BikeInfoBean;
import com.ky.exception.CustomHttpException;
import com.ky.http.BruceHttpRequest;
import com.ky.http.HttpSetting;
import com.ky.http.RequestUtil;
import com.ky.http.ResponseUtil;
import com.ky.listener.BruceRequestListener;
import com.ky.listener.ResponseHandler;
import com.ky.util.JsonHelper;

import org.json.JSONObject;

/**
 * 自行车相关配置
 * 
 */
public class BikeRequest {
	
	/**
	 * Service name sent with every request in this class. It is public and not final, so changing
	 * it changes all four calls at once.
	 */
	public static String DO_QUERY_UNLOCK = "bike.manager.app";//电动车管理接口

	/**
	 * 验证车架。
	 * 
	 * @param userId
	 * @param listener 回调接口
	 * @param cxt 环境变量
	 * @param setting 网络控制变量
	 */
	public static void checkBikeAccount(String userId,String bikeMAAC, final ResponseHandler listener, Context cxt,
			HttpSetting setting) {

		// Sends optCode checkBikeAccount with the user ID, and puts the MAC argument under the key
		// bikeMacAddress.
		try {
			JSONObject biz = new JSONObject();
			biz.put("userId",userId);
			biz.put("bikeMacAddress",bikeMAAC);
			biz.put("optCode", "checkBikeAccount");

			JSONObject reqJson = RequestUtil.RequestProtocol(
					DO_QUERY_UNLOCK, biz);

			BruceHttpRequest.execute(
					reqJson,
					Common.COMMON_PATH + Common.BUSINESS_SERVLET,
					new BruceRequestListener() {
						@Override
						public void onComplete(JSONObject obj) throws Exception{
							// Return code 101 is let through along with success, so the caller's
							// handleResponse receives both and must tell them apart. Any other
							// failure is thrown, and because onComplete is declared to throw, that
							// exception leaves here instead of reaching listener.handleResponse.
							if((!ResponseUtil.isSucc(obj))&&obj.optInt("returnCode")!=101){
								throw new CustomHttpException(
										10004,
										obj.optString("rmk"));
							}
							listener.handleResponse(obj);				
						}

						@Override
						public void handleException(Exception e) {
							listener.handleException(e);
						}
					},
					
					cxt, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 启动开锁。
	 * 
	 * @param userId 用户ID
	 * @param macAddress 设备码
	 * @param listener 回调接口
	 * @param cxt 环境变量
	 * @param setting 网络控制变量
	 */
	public static void unlockBick(String userId,String macAddress,String totalUseCalori,
			final ResponseHandler listener, Context cxt, HttpSetting setting) {

		// Sends optCode startCycling. totalUseCalori goes out as the string it was given, and only
		// success replies reach the caller.
		try {
			JSONObject biz = new JSONObject();
			biz.put("userId",userId);
			biz.put("macAddress",macAddress);
			biz.put("totalUseCalori",totalUseCalori);
			biz.put("optCode", "startCycling");

			JSONObject reqJson = RequestUtil.RequestProtocol(
					DO_QUERY_UNLOCK, biz);

			BruceHttpRequest.execute(
					reqJson,
					Common.COMMON_PATH + Common.BUSINESS_SERVLET,
					new BruceRequestListener() {
						@Override
						public void onComplete(JSONObject obj) throws Exception{
							if(!ResponseUtil.isSucc(obj)){
								throw new CustomHttpException(
										10004,
										obj.optString("rmk"));
							}
							listener.handleResponse(obj);					
						}

						@Override
						public void handleException(Exception e) {
							listener.handleException(e);
						}
					},

					cxt, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据用户ID查询车架信息。
	 * 
	 * @param userId
	 * @param listener
	 * @param cxt
	 * @param setting
	 */
	public static void queryBickInfo(String userId,String macAddress, final ResponseHandler listener, Context cxt, HttpSetting setting) {

		// Sends optCode queryBikeByUserId. Here the address travels under the key macAddress, not
		// bikeMacAddress as in the check and bind calls.
		try {
			JSONObject biz = new JSONObject();
			biz.put("userId",userId);
			biz.put("macAddress",macAddress);
			biz.put("optCode", "queryBikeByUserId");

			JSONObject reqJson = RequestUtil.RequestProtocol(
					DO_QUERY_UNLOCK, biz);

			BruceHttpRequest.execute(
					reqJson,
					Common.COMMON_PATH + Common.BUSINESS_SERVLET,
					new BruceRequestListener() {
						@Override
						public void onComplete(JSONObject obj) throws Exception{
							if(!ResponseUtil.isSucc(obj)){
								throw new CustomHttpException(
										10004,
										obj.optString("rmk"));
							}
							listener.handleResponse(obj);					
						}

						@Override
						public void handleException(Exception e) {
							listener.handleException(e);
						}
					},

					cxt, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绑定车架并关联用户请求。
	 * 
	 * @param userId 用户ID
	 * @param bikeMacAddress 蓝牙地址
	 * @param activation 激活码
	 * @param listener 回调接口
	 * @param cxt 环境变量
	 * @param setting 网络控制变量
	 */
	public static void bundBickRequest(String userId,String bikeMacAddress,String activation,
			final ResponseHandler listener, Context cxt, HttpSetting setting){
		
		// Sends optCode addBikeAccount with the activation code. Only success replies reach the
		// caller, so any handleResponse call here means the server accepted the binding.
		try {
			JSONObject biz = new JSONObject();
			biz.put("userId",userId);
			biz.put("bikeMacAddress",bikeMacAddress);
			biz.put("optCode", "addBikeAccount");
			biz.put("activation", activation);

			JSONObject reqJson = RequestUtil.RequestProtocol(
					DO_QUERY_UNLOCK, biz);

			BruceHttpRequest.execute(
					reqJson,
					Common.COMMON_PATH + Common.BUSINESS_SERVLET,
					new BruceRequestListener() {
						@Override
						public void onComplete(JSONObject obj) throws Exception{
							if(!ResponseUtil.isSucc(obj)){
								throw new CustomHttpException(
										10004,
										obj.optString("rmk"));								
							}
							listener.handleResponse(obj);									
						}

						@Override
						public void handleException(Exception e) {
							listener.handleException(e);
						}

					},
					cxt, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析Json数据
	public static BikeInfoBean parseJson2Comment(JSONObject obj) {
		// Returns null for a null input. Otherwise it writes the object back to a string and lets
		// JsonHelper map the matching keys onto BikeInfoBean fields.
		BikeInfoBean infoBean = null;
		
		if(obj!=null)
			infoBean = JsonHelper.parseJson(obj.toString(), BikeInfoBean.class);		
		
		return infoBean;
	}
}
