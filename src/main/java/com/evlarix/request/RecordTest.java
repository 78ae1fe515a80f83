/*
 * Instrumentation tests for RecordRequest: one syncs cycling records with an empty first argument
 * and "1", one uploads the mock beans from mockBean and mockInfoBean through publicCycling, and
 * one converts the mock list to JSON with JsonHelper and logs both forms. setUp and tearDown set
 * and clear the static MyApplication.test flag around each test.
 */
package com.evlarix.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.ky.business.record.domain.CyclingBean;
import com.ky.business.record.request.RecordRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.util.JsonHelper;
import com.evlarix.MyApplication;

import java.util.List;

import org.json.JSONArray;

public class RecordTest extends InstrumentationTestCase {

	private Context context;

	@Override
	public void setUp() {
		try {
			super.setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("ccqx", "setUp");
		context = getInstrumentation().getContext();
		MyApplication.test = 1;
	}

	@Override
	protected void tearDown() throws Exception {
		try {
			MyApplication.test = 0;
			super.tearDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 同步骑行记录 **/
	public void testGetCycling() {
		RecordRequest.getSyncCycling("", "1", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {

			}
		}, context, new HttpSetting(false));
	}

	/** 上传更新骑行记录 **/
	public void testUpdateRecord() {
		RecordRequest.publicCycling(RecordRequest.mockBean(), RecordRequest.mockInfoBean(), new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}

	/** 将模拟骑行记录转为JSON **/
	public void testMockBean() {
		// The list and its JSON array are both logged, so the two forms can be compared in the
		// log; nothing is asserted.
		List<CyclingBean> bean = RecordRequest.mockBean();
		Log.e("ccqx", "bean:" + bean.toString());
		JSONArray beanJson = JsonHelper.toJsonArray(bean);
		Log.e("ccqx", "beanJson:" + beanJson.toString());
	}
}
