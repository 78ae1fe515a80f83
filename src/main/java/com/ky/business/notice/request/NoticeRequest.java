/*
 * Fetches notices from the business servlet and returns the full locally stored list to the
 * caller. getNotice builds a JSON body with the last update time, the user id and the function
 * name, then wraps it through RequestUtil under DO_QUERY_NOTICE and posts it. When the response
 * succeeds, the listener parses the data array, syncs it into NoticeDao and reads the list back.
 * The handler therefore receives the stored list, not just the newly fetched items.
 */
package com.ky.business.notice.request;

import android.content.Context;

import com.ky.Common;
import com.ky.business.notice.dao.NoticeDao;
import com.ky.business.notice.domain.NoticeInfo;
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

public class NoticeRequest {

	public static String DO_QUERY_NOTICE = "notice.info.app";

	public static List<NoticeInfo> parseJson(JSONArray jsonObject) {
		List<NoticeInfo> data = new ArrayList<NoticeInfo>();
		// A null array gives an empty list, so callers never get null from here.
		if (jsonObject != null) {
			for (int i = 0; i < jsonObject.length(); i++) {
				NoticeInfo bean = JsonHelper.parseJson(jsonObject.optString(i), NoticeInfo.class);
				// Every element is added in order, even one JsonHelper could not map, so the list
				// length always equals the array length.
				data.add(bean);
			}
			return data;
		}
		return data;
	}

	public static void getNotice(String userCode, String updateTime, final ResponseHandler handler, Context ctx, HttpSetting setting) {
		try {
			JSONObject data = new JSONObject();
			data.put("time", updateTime);
			data.put("userId", userCode);
			data.put("function", "queryAllNotice");

			JSONObject resp = RequestUtil.RequestProtocol(DO_QUERY_NOTICE, data);
			BruceHttpRequest.execute(resp, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject json) throws Exception {
					NoticeDao noticeDao = new NoticeDao();
					if (ResponseUtil.isSucc(json)) {
						List<NoticeInfo> datas = parseJson(json.optJSONArray("data"));
						noticeDao.syncNoticeInfo(datas);
						List<NoticeInfo> lv = noticeDao.queryToListForLV();
						handler.handleResponse(lv);
					} else {
						// A failed status becomes an exception carrying the server's msg text, and
						// the local store is left untouched.
						throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.optString("msg"));
					}
				}

				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, ctx, setting);
		} catch (Exception e) {
			// Errors while building or sending the request are only printed, so the handler is
			// never called in that case.
			e.printStackTrace();
		}
	}
}
