/*
 * Instrumentation test that calls NoticeRequest.getNotice for the account ID read from SharedUtil,
 * with an empty second argument and an empty handler, so it fails only if the call throws. setUp
 * and tearDown set the static MyApplication.test flag to 1 and back to 0.
 */
package com.evlarix.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.ky.business.notice.request.NoticeRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.MyApplication;
import com.evlarix.utils.SharedUtil;

public class NoticeTest extends InstrumentationTestCase {

	private Context context;

	@Override
	public void setUp() {
		try {
			super.setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("ccqx", "setUp");
		// Context of the instrumentation package, passed on to the request.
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

	/** 获取系统消息 **/
	public void testGetNotice() {
		NoticeRequest.getNotice(SharedUtil.getAccountID(), "", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}
}
