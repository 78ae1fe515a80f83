/*
 * Front end for JSON requests. It checks connectivity, then runs BaseRequest.doRequest either on
 * the calling thread (when MyApplication.test == 1) or in an AsyncTask. The response is unwrapped
 * to its "biz" object when present. The listener gets onComplete with that data, or
 * handleException with a CustomHttpException: ERROR_NETWORK_CONN when offline, ERROR_NETWORK_RESP
 * for a failed or null response, and ERROR_RESPONSE_RESOLVE for other errors.
 */
package com.ky.http;

import android.content.Context;
import android.os.AsyncTask;

import com.ky.exception.CustomHttpException;
import com.ky.listener.BruceRequestListener;
import com.ky.util.NetworkUtil;
import com.ky.util.StringUtil;
import com.ky.util.UtilMethod;
import com.evlarix.MyApplication;

import org.json.JSONObject;

public class BruceHttpRequest {

	/**
	 *  执行网络请求(使用默认设置)
	 * @param biz: json请求参数
	 * @param url
	 * @param listener: 请求监听
	 * @param ctx
	 */
	public static void execute(JSONObject biz, String url, BruceRequestListener listener, Context ctx){
		// A null setting means the async path shows the default progress dialog and uses a 15000
		// ms timeout.
		execute(biz, url, listener, ctx, null);
	}

	/**
	 * 执行网络请求(可设置超时等参数)
	 * @param biz:json请求参数
	 * @param url
	 * @param listener: 请求监听
	 * @param ctx
	 * @param httpSetting: 超时时间，显示进度条等
	 */
	public static void execute(JSONObject biz, String url, BruceRequestListener listener, Context ctx, HttpSetting httpSetting){
		//查看是否有网和网络是否可用
		if(NetworkUtil.checkNetWorkIsAvailable(MyApplication.getContext())){
			//test == 1为同步方法       下面为异步方法
			if(MyApplication.test == 1){
				// The synchronous path ignores httpSetting, always uses a 15000 ms timeout, shows
				// no dialog and blocks the calling thread.
				execute(biz, url, listener, ctx, false);
			}
			else{
				new RequestRunner(url, listener, ctx, httpSetting).execute(biz);
			}
		}else{
			// Offline, no request is made and the listener is told synchronously on the calling
			// thread.
			listener.handleException(new CustomHttpException(CustomHttpException.ERROR_NETWORK_CONN));
		}
	}

	/**
	 * 同步执行网络请求
	 * @param biz:json请求参数
	 * @param url
	 * @param listener: 请求监听
	 * @param ctx
	 * @param flag: 未使用
	 */
	public static void execute(JSONObject biz, String url, BruceRequestListener listener, Context ctx, boolean flag){
		JSONObject data = null;
		try {
			data = BaseRequest.doRequest(biz, url, 15*1000);
        } catch (Exception e) {
        	//"网络请求失败"的提示
		   listener.handleException(new CustomHttpException(CustomHttpException.ERROR_NETWORK_RESP, e.getMessage()));
		   return;
        }
	 	
		try {
	    	//返回biz,交给业务层处理,若有的话
		    JSONObject reciveData = null;
		    if(data != null){
			   // If "biz" exists but is not a JSON object, optJSONObject returns null and
			   // onComplete receives null.
			   if(data.has("biz")){
			     reciveData = data.optJSONObject("biz");
			   } else{
				 reciveData = data;
			   }
		    } else{
			    //"网络请求失败"的提示
			    throw new CustomHttpException(CustomHttpException.ERROR_NETWORK_RESP);
		    }
		    
		    // An exception thrown inside onComplete is caught below and reported as
		    // ERROR_RESPONSE_RESOLVE, so handleException can follow a partly run onComplete.
		    listener.onComplete(reciveData);
		} catch(CustomHttpException ce){
		    listener.handleException(ce);
		    ce.printStackTrace();
		} catch (Exception e) {
			//"数据处理出错"的提示
		    listener.handleException(new CustomHttpException(CustomHttpException.ERROR_RESPONSE_RESOLVE, e.getMessage()));
		    e.printStackTrace();
		}
	}
	
	
	
	/**
	 * The constructor shows the progress dialog on the creating thread. doInBackground performs
	 * the request, and onPostExecute unwraps the result and always dismisses the dialog under the
	 * same condition that showed it. A dialog is shown when setting is null or isShowProg is true.
	 */
	private static class RequestRunner extends AsyncTask<JSONObject , Void, JSONObject>{

		private Context ctx;
		private String url;
		private BruceRequestListener listener;
		private HttpSetting setting;

		public RequestRunner(String url, BruceRequestListener listener, Context ctx, HttpSetting setting){
			this.ctx = ctx;
			this.url = url;
			this.listener = listener;
			this.setting = setting;

			//当为true时 或者没给对象设置setting对象,则显示进度条
			if((setting != null && setting.isShowProg()) || null == setting){
				//进度条上的文字内容
				if((setting != null && StringUtil.isNotEmpty(setting.getContent()))){
					UtilMethod.showProgressDialog(ctx, setting.getContent());
				}
				else{
					UtilMethod.showProgressDialog(ctx);
				}
			}
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject dataObj = null;
			try {
				// Exceptions are only logged here and become a null result, so timeouts, HTTP
				// errors and decryption failures all reach the listener as ERROR_NETWORK_RESP
				// without their message.
				dataObj = BaseRequest.doRequest(params[0], url, null == setting ? 15*1000 : setting.getTimeout());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataObj;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			try {
				//判断非空,有biz属性时返回biz
				JSONObject reciveData;
				if(result != null){
					if(result.has("biz")){
						reciveData = result.optJSONObject("biz");
					} else{
						reciveData = result;
					}
				} else{
					//"网络请求失败"的提示
					throw new CustomHttpException(CustomHttpException.ERROR_NETWORK_RESP);
				}
				listener.onComplete(reciveData);
			} catch(CustomHttpException ce){
				listener.handleException(ce);
				ce.printStackTrace();
			} catch (Exception e) {
				//"数据处理出错"的提示
				listener.handleException(new CustomHttpException(CustomHttpException.ERROR_RESPONSE_RESOLVE, e.getMessage()));
				e.printStackTrace();
			} finally{
				//当为true时 或者没给对象设置setting对象,则关闭进度条
				if ((setting != null && setting.isShowProg()) || null == setting) {
					UtilMethod.dismissProgressDialog(ctx);
				}
			}

		}

	}
}
