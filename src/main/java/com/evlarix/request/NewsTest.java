/*
 * Instrumentation tests for NewsRequest: doSync is called with three empty strings and doSyncById
 * with ID "1", each with an empty handler and an HttpSetting built with false. setUp sets the
 * static MyApplication.test flag to 1 and tearDown clears it to 0 before the base tearDown.
 */
package com.evlarix.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.ky.business.news.request.NewsRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.MyApplication;

public class NewsTest extends InstrumentationTestCase {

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
			// Cleared before super.tearDown, so the flag is reset even when the base call throws.
			MyApplication.test = 0;
			super.tearDown();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 获取相关资讯 **/
	public void testGetNews() {
		NewsRequest.doSync("", "", "", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}

	/** 获取资讯详情 **/
	public void testGetNew() {
		NewsRequest.doSyncById("1", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}
}
