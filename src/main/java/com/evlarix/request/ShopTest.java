/*
 * Instrumentation tests for six ShopRequest methods: rank, recharge records, tickets, goods, pay
 * and carousel images, each with an empty response handler and an HttpSetting built with false.
 * getTicket and getPay read the account ID from SharedUtil.getAccountID, while the others take
 * fixed literal arguments. setUp sets the static MyApplication.test flag to 1 and tearDown resets
 * it to 0 before the base teardown; no test asserts anything.
 */
package com.evlarix.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.ky.business.shop.request.ShopRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.MyApplication;
import com.evlarix.utils.SharedUtil;

public class ShopTest extends InstrumentationTestCase {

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

	/** 获取排行 **/
	public void testGetRank() {
		ShopRequest.getRank("", "1", "1", "1", "12", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}

	/** 获取充值记录 **/
	public void testGetRechargeRecord() {
		ShopRequest.getRechargeRecord("13", "", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}

	/** 获取卡券 **/
	public void testGetTicket() {
		ShopRequest.getTicket(SharedUtil.getAccountID(), "", "1", "12", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}

	/** 获取商品集合 **/
	public void testGetGoods() {
		ShopRequest.getGoods("1", "12", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}

	/** 充值 **/
	public void testGetPay() {
		// Passes fixed literal strings as the second and third arguments after the account ID.
		ShopRequest.getPay(SharedUtil.getAccountID(), "mamamamac", "yanzhengma", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}

	/** 轮播图片 **/
	public void testGetABS() {
		// getABS takes no query arguments, only the handler, context and setting.
		ShopRequest.getABS(new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
			}
		}, context, new HttpSetting(false));
	}
}
