/*
 * Builds the JSON requests for the shop screens and sends them through BruceHttpRequest to one
 * business servlet. Each method fills a JSONObject with its parameters plus an optCode, wraps it
 * with RequestUtil.RequestProtocol under a service name, and registers a listener that checks
 * ResponseUtil.isSucc before calling the caller's ResponseHandler. Most methods pass the raw
 * result JSON on. getRechargeRecord instead parses the data array into RechargeInfo beans, merges
 * them into RechargeDao and hands back the DAO's full list. Listener exceptions reach
 * handler.handleException, but exceptions raised before sending are only printed.
 */
package com.ky.business.shop.request;

import android.content.Context;

import com.ky.Common;
import com.ky.business.shop.dao.RechargeDao;
import com.ky.business.shop.domain.RechargeInfo;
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

public class ShopRequest {
    /**
     * Service name for the shop operations; the optCode in each body picks the operation: 1 rank,
     * 2 recharge records, 3 tickets, 4 goods, 5 pay.
     */
    public static String DO_SHOP = "business.shop.app";
    /**
     * Service name used only by getABS, which also sends optCode "3"; only this service name
     * differs from getTicket's request.
     */
    public static String DO_ABS = "base.ads.app";

    /**
     * Turns a JSON array of record objects into RechargeInfo beans, one per element in array
     * order, by parsing each element's string form. A null array yields an empty list, never null,
     * so callers can iterate directly. Example: an array of 3 objects gives a list of 3 beans.
     */
    public static List<RechargeInfo> parseJson(JSONArray json) {
        List<RechargeInfo> list = new ArrayList<RechargeInfo>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                RechargeInfo bean = JsonHelper.parseJson(json.optString(i),
                        RechargeInfo.class);
                list.add(bean);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * 里程碑
     * 
     * @param date
     *            -日期（格式：YYYY-MM）
     * @param bankType
     *            -排行榜类型（1、排名榜；2、同城榜；3、好友榜）--目前客户端只使用1 ；其它功能暂不使用
     * @param timeType
     *            -1、月；2、年；3、总
     * @param pageNo
     *            -页数
     * @param pageSize
     *            --页大小
     */
    public static void getRank(String date, String bankType, String timeType,
            String pageNo, String pageSize, final ResponseHandler handler,
            Context ctx, HttpSetting setting) {
        // Any exception while building or sending the request is printed and swallowed, and the
        // handler then gets neither callback; the same holds in every method below.
        try {
            JSONObject obj = new JSONObject();
            obj.put("date", date);
            obj.put("bankType", bankType);
            obj.put("timeType", timeType);
            obj.put("pageNo", pageNo);
            obj.put("pageSize", pageSize);
            // optCode "1" selects the rank query under DO_SHOP.
            obj.put("optCode", "1");
            JSONObject json = RequestUtil.RequestProtocol(DO_SHOP, obj);
            // All operations post to the same endpoint, Common.COMMON_PATH plus
            // Common.BUSINESS_SERVLET; ctx and setting are passed through unchanged.
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET,
                    new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            // A response that ResponseUtil.isSucc rejects becomes a
                            // CustomHttpException with code 10004 and the server's "msg" text. It
                            // is thrown out of onComplete, so handleResponse is skipped.
                            if (!ResponseUtil.isSucc(result))
                                throw new CustomHttpException(
                                        10004,
                                        result.optString("msg"));
                            // The handler receives the whole result JSONObject, so callers read
                            // the "data" field themselves, as RankActivity does.
                            handler.handleResponse(result);
                        }

                        @Override
                        public void handleException(Exception e) {
                            handler.handleException(e);

                        }
                    }, ctx, setting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询用户充值记录
     * 
     * @param userId
     *            -用户ID
     * @param updateTime
     *            -更新时间
     */
    public static void getRechargeRecord(String userId, String updateTime,
            final ResponseHandler handler, Context ctx, HttpSetting setting) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("updateTime", updateTime);
            obj.put("optCode", "2");
            JSONObject json = RequestUtil.RequestProtocol(DO_SHOP, obj);
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET,
                    new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            // A fresh RechargeDao is created per response; the DAO, not this
                            // listener, keeps the stored records between calls.
                            RechargeDao dao = new RechargeDao();
                            // Unlike the rank query, the error text for this operation is read
                            // from the "rmk" field.
                            if (!ResponseUtil.isSucc(result))
                                throw new CustomHttpException(
                                        10004,
                                        result.optString("rmk"));
                            // A missing "data" array gives an empty list through parseJson, so the
                            // sync below still runs.
                            List<RechargeInfo> list = parseJson(result
                                    .optJSONArray("data"));// 集合list
                            // The sync must come before the query so the handler's list includes
                            // the records just received. The handler gets the DAO's full list
                            // rather than only the new rows, which lets the caller replace its
                            // list wholesale.
                            dao.syncRechargeInfo(list);
                            list = dao.queryToListForLV();

                            handler.handleResponse(list);
                        }

                        @Override
                        public void handleException(Exception e) {
                            handler.handleException(e);

                        }
                    }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询优惠券
     *
     * @param userId
     *            -用戶意id
     * @param type
     *            -0、已使用；1、未使用
     * @param pageNo
     *            -页號
     * @param pageSize
     *            --页大小
     */
    public static void getTicket(String userId, String type, String pageNo,
            String pageSize, final ResponseHandler handler, Context ctx,
            HttpSetting setting) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("type", type);
            // optCode "3" lists tickets; per the parameter notes, type is "0" for used and "1" for
            // unused.
            obj.put("optCode", "3");
            obj.put("pageNo", pageNo);
            obj.put("pageSize", pageSize);
            JSONObject json = RequestUtil.RequestProtocol(DO_SHOP, obj);
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET,
                    new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result))
                                throw new CustomHttpException(
                                        10004,
                                        result.optString("msg"));
                            handler.handleResponse(result);
                        }

                        @Override
                        public void handleException(Exception e) {
                            handler.handleException(e);

                        }
                    }, ctx, setting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询商品
     * 
     * @param pageNo
     *            -页数
     * @param pageSize
     *            --页大小
     */
    public static void getGoods(String pageNo, String pageSize,
            final ResponseHandler handler, Context ctx, HttpSetting setting) {
        try {
            JSONObject obj = new JSONObject();
            // optCode "4" lists goods; only paging is sent, with no user id.
            obj.put("optCode", "4");
            obj.put("pageNo", pageNo);
            obj.put("pageSize", pageSize);
            JSONObject json = RequestUtil.RequestProtocol(DO_SHOP, obj);
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET,
                    new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result))
                                throw new CustomHttpException(
                                        10004,
                                        result.optString("msg"));
                            handler.handleResponse(result);
                        }

                        @Override
                        public void handleException(Exception e) {
                            handler.handleException(e);

                        }
                    }, ctx, setting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     * 
     * @param userId
     *            -用戶意id
     * @param macAddress
     *            -车辆地址
     * @param topupCode
     *            -充值码
     */
    public static void getPay(String userId, String macAddress,
            String topupCode, final ResponseHandler handler, Context ctx,
            HttpSetting setting) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("macAddress", macAddress);
            obj.put("topupCode", topupCode);
            // optCode "5" redeems topupCode for the user against the vehicle given as macAddress.
            // BuyCalorieActivity reads the new calorie total from the data object of the result.
            obj.put("optCode", "5");
            JSONObject json = RequestUtil.RequestProtocol(DO_SHOP, obj);
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET,
                    new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result))
                                throw new CustomHttpException(
                                        10004,
                                        result.optString("rmk"));
                            handler.handleResponse(result);
                        }

                        @Override
                        public void handleException(Exception e) {
                            handler.handleException(e);

                        }
                    }, ctx, setting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告
     */
    public static void getABS(final ResponseHandler handler, Context ctx,
            HttpSetting setting) {
        try {
            JSONObject obj = new JSONObject();
            // Advertising request: only optCode "3" is sent, under DO_ABS instead of DO_SHOP.
            obj.put("optCode", "3");
            JSONObject json = RequestUtil.RequestProtocol(DO_ABS, obj);
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET,
                    new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result))
                                throw new CustomHttpException(
                                        10004,
                                        result.optString("msg"));
                            handler.handleResponse(result);
                        }

                        @Override
                        public void handleException(Exception e) {
                            handler.handleException(e);

                        }
                    }, ctx, setting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
