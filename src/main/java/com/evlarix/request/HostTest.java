/*
 * Instrumentation tests for HostRequest: one fetches the user with ID "1", the other sends the
 * mock user from HostRequest.mockUser. setUp sets the static MyApplication.test flag to 1 and
 * tearDown resets it to 0. Handlers are empty and nothing is asserted, so a test fails only if a
 * call throws.
 */
package com.evlarix.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.ky.business.sys.request.HostRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.MyApplication;

public class HostTest extends InstrumentationTestCase {

	private Context context;

	@Override
	public void setUp() {
		// An exception from the base setUp is printed and swallowed, so the test still runs.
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

	/** 同步用户资料 **/
	public void testGetUser() {
		HostRequest.getUser("1", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}

	/** 上传更新用户资料 **/
	public void testUpdateUser() {
		HostRequest.makeUser(HostRequest.mockUser(), new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}
}
