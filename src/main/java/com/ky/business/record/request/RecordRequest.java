/*
 * Exchanges cycling trips with the server at Common.COMMON_PATH plus Common.BUSINESS_SERVLET.
 * getSyncCycling fetches trips and stores both returned lists through CyclingDao and
 * CyclingInfoDao; publicCycling uploads local lists. Each builds a biz object whose "function"
 * value picks the operation, wraps it with RequestUtil.RequestProtocol under DO_CYCLING, and sends
 * it through BruceHttpRequest.execute with a listener. The listener turns replies that
 * ResponseUtil.isSucc rejects into a CustomHttpException carrying the reply's "msg", and its
 * handleException passes any exception straight to the caller's handler.
 */
package com.ky.business.record.request;

import android.content.Context;

import com.ky.Common;
import com.ky.business.record.dao.CyclingDao;
import com.ky.business.record.dao.CyclingInfoDao;
import com.ky.business.record.domain.CyclingBean;
import com.ky.business.record.domain.CyclingInfoBean;
import com.ky.exception.CustomHttpException;
import com.ky.http.BruceHttpRequest;
import com.ky.http.HttpSetting;
import com.ky.http.RequestUtil;
import com.ky.http.ResponseUtil;
import com.ky.listener.BruceRequestListener;
import com.ky.listener.ResponseHandler;
import com.ky.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordRequest {
	/**
	 * This service name is passed to RequestProtocol for both requests; the operation itself is
	 * chosen by the "function" value in biz.
	 */
	public static String DO_CYCLING = "cycling.app";

	/**
	 * Parses elements in index order, so the result has the same length and order as the array. An
	 * empty array gives an empty list, and a null array throws NullPointerException at
	 * list.length(). optString gives parseJson each element's JSON text.
	 */
	public static List<CyclingBean> parseJson2Bean(JSONArray list) {
		List<CyclingBean> beans = new ArrayList<CyclingBean>();
		CyclingBean bean;
		for (int i = 0; i < list.length(); i++) {
			bean = JsonHelper.parseJson(list.optString(i), CyclingBean.class);
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * Same walk as parseJson2Bean, but builds CyclingInfoBean objects.
	 */
	public static List<CyclingInfoBean> parseJson2InfoBean(JSONArray list) {
		List<CyclingInfoBean> beans = new ArrayList<CyclingInfoBean>();
		CyclingInfoBean bean;
		for (int i = 0; i < list.length(); i++) {
			bean = JsonHelper.parseJson(list.optString(i), CyclingInfoBean.class);
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * 同步单车数据
	 */
	public static void getSyncCycling(String time, String userId, final ResponseHandler handler, Context context, HttpSetting setting) {
		// Errors thrown while building or sending the request are only printed here, and the
		// handler is not told about them.
		try {
			JSONObject biz = new JSONObject();
			biz.put("time", time);
			biz.put("userId", userId);
			biz.put("function", "queryCyclingData");
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_CYCLING, biz);
			BruceHttpRequest.execute(reqJson, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject result) throws Exception {
					// The status is checked before anything is stored, so a failed reply never
					// reaches the DAOs.
					if (!ResponseUtil.isSucc(result)) {
						throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, result.optString("msg"));
					}
					CyclingDao cDao = new CyclingDao();
					CyclingInfoDao cIDao = new CyclingInfoDao();
					// optJSONArray returns null when a key is absent or not an array, which makes
					// the parse helper throw. A successful reply must therefore carry both
					// cyclingList and cyclingInfoList.
					List<CyclingBean> list = parseJson2Bean(result.optJSONArray("cyclingList"));
					// Trips are stored before their info records, and handleResponse runs only
					// after both syncs return. An exception from either sync skips it.
					cDao.syncCycling(list);
					List<CyclingInfoBean> info = parseJson2InfoBean(result.optJSONArray("cyclingInfoList"));
					cIDao.syncCyclingInfo(info);
					handler.handleResponse(result);
				}
				
				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, context, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传单车数据
	 */
	public static void publicCycling(List<CyclingBean> list,
			List<CyclingInfoBean> infolist, final ResponseHandler handler, Context context, HttpSetting setting) {
		try {
			JSONObject biz = new JSONObject();
			// Both lists are converted before anything is sent. They go out under the same
			// cyclingList and cyclingInfoList keys that getSyncCycling reads from replies.
			JSONArray array = JsonHelper.toJsonArray(list);
			JSONArray infoArray = JsonHelper.toJsonArray(infolist);
			biz.put("cyclingList", array);
			biz.put("cyclingInfoList", infoArray);
			biz.put("function", "saveCyclingData");
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_CYCLING, biz);
			BruceHttpRequest.execute(reqJson, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject result) throws Exception {
					// A successful upload only forwards the result; nothing is written locally.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 模拟一条数据用于测试 */
	public static List<CyclingBean> mockBean() {
		// Builds one CyclingBean whose three time slots share one timestamp string and whose other
		// ten constructor fields are all "1".
		List<CyclingBean> beans = new ArrayList<CyclingBean>();
		CyclingBean b1 = new CyclingBean(
				"2016-01-20 00:00:00",
				"2016-01-20 00:00:00",
				"2016-01-20 00:00:00",
				"1", "1", "1", "1", "1", "1", "1", "1", "1", "1");
		beans.add(b1);
		return beans;
	}
	
	/**
	 * Builds one CyclingInfoBean the same way, with three time slots and eight "1" values for its
	 * remaining constructor fields.
	 */
	public static List<CyclingInfoBean> mockInfoBean() {
		List<CyclingInfoBean> beans = new ArrayList<CyclingInfoBean>();
		CyclingInfoBean b1 = new CyclingInfoBean(
				"2016-01-20 00:00:00",
				"2016-01-20 00:00:00",
				"2016-01-20 00:00:00",
				"1", "1", "1", "1", "1", "1", "1", "1");
		beans.add(b1);
		return beans;
	}
}
