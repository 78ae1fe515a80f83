/*
 * Sends the news module's server calls and hands the results to a ResponseHandler. Each method
 * builds a parameter object with an optCode, wraps it with RequestUtil.RequestProtocol under one
 * of the action strings below, and posts it with BruceHttpRequest to Common.COMMON_PATH plus
 * Common.BUSINESS_SERVLET. In the listener, the parseJson helpers turn a successful response into
 * NewsBean or NewsCommentBean lists, and some methods write these through NewsDao first. A failed
 * response is thrown as a CustomHttpException carrying rmk or msg. Exceptions raised while the
 * request is being built are only printed, so that path gives the handler no callback.
 */
package com.ky.business.news.request;

import android.content.Context;

import com.ky.Common;
import com.ky.business.news.dao.NewsDao;
import com.ky.business.news.domain.NewsBean;
import com.ky.business.news.domain.NewsCommentBean;
import com.ky.business.news.domain.NewsDict;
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

public class NewsRequest {


    /**
     * The single-item fetch and the list sync share the action string base.infopub.app; only the
     * optCode sent with it differs: 4 for one item, 8 for a click record and 3 for the list.
     */
    public static String DO_NEWS_SYNC_BY_ID="base.infopub.app";

    public static String DO_NEWS_SYNC ="base.infopub.app";
    /**
     * Comment listing and comment submitting also share one action, told apart by optCode 3 and 1.
     */
    public static String DO_NEWS_COMMENT_SYNC ="base.infopub.comment.app";
    public static String DO_NEWS_COMMENT_COMMIT="base.infopub.comment.app";
    /**
     * Used both for saving a collect entry, with optCode 1, and for listing them, with optCode 3.
     */
    public static String DO_NEWS_COLLECT="my.collect.app";
    /**
     *
     * @param jsonArray
     *            json数组
     * @return
     */
    public static List<NewsBean> parseJson(JSONArray jsonArray) {
        // Never returns null: a null array gives an empty list, and otherwise the list has one
        // entry per array element.
        List<NewsBean> newsList = new ArrayList<NewsBean>();
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString gives each element's JSON text, which JsonHelper maps to a NewsBean;
                // the result is added without a null check.
                NewsBean news = JsonHelper.parseJson(jsonArray.optString(i), NewsBean.class);
                newsList.add(news);
            }
            return newsList;
        }else{
            return newsList;
        }
    }
    /**
     *
     * @param json
     * @return
     */
    public static List<NewsBean> parseJson(JSONObject json) {
        // Wraps a single object in a list, so callers get a list of size 1, or size 0 when the
        // object is null.
        List<NewsBean> newsList = new ArrayList<NewsBean>();
        if(json != null) {
            NewsBean news = JsonHelper.parseJson(json.toString(), NewsBean.class);
            newsList.add(news);
            return newsList;
        }else{
            return newsList;
        }
    }

    /**
     * 留言信息转换
     * @return
     */
    public static List<NewsCommentBean> parseJson2Comment(JSONArray json){
        // Same pattern as parseJson(JSONArray) but producing NewsCommentBean entries; a null array
        // yields an empty list.
        List<NewsCommentBean> comments = new ArrayList<NewsCommentBean>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                NewsCommentBean comment = JsonHelper.parseJson(json.optString(i), NewsCommentBean.class);
                comments.add(comment);
            }
            return comments;
        }else{
            return comments;
        }
    }
    /**
     * 留言信息转换
     * @return
     */
    public static List<NewsCommentBean> parseJson2Comment(JSONObject json) {
        // Single-object form: one comment in the list, or an empty list for null.
        List<NewsCommentBean> comments = new ArrayList<NewsCommentBean>();
        if(json != null) {
            NewsCommentBean comment = JsonHelper.parseJson(json.toString(), NewsCommentBean.class);
            comments.add(comment);

            return comments;
        }else{
            return comments;
        }

    }
    /**
     * 同步数据
     * @param startTime 起始时间
     * @param infoType 资讯类型
     * @param infoCls 资讯所属栏目
     */
    public static void doSync(String startTime, String infoType, final String infoCls, final ResponseHandler handler, Context context, HttpSetting setting) {
        try {
            //构造参数
            JSONObject param = new JSONObject();
            // begTime is the lower time bound of this fetch, whereas doQueryNoSync sends endTime
            // instead.
            param.put("begTime", startTime);//开始时间
            param.put("infoType", infoType);//资讯类型
            param.put("infoCls", infoCls);//资讯所属栏目编码
            param.put("optCode", "3");//执行的code
            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_SYNC, param);
            //联网，出错时通过handleException（）返回
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

                @Override
                public void onComplete(JSONObject json) throws Exception {
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        //json转object
                        List<NewsBean> newsList = parseJson(json.optJSONArray("data"));//把返回的json数组转为list
                        newsDao.syncNewsInfo(newsList);//将同步的资讯新闻数据插入表中
                        // The handler receives what queryToListForLV returns after the insert, not
                        // only the items just downloaded.
                        newsList = newsDao.queryToListForLV("");//从表中查出全部数据并返回list
                        handler.handleResponse(newsList);
                        // Runs after handleResponse, so the handler already has its list; if
                        // handleResponse throws, this call is skipped.
                        newsDao.DELTable(infoCls);

                    }else {
                        // The has check prefers rmk whenever that key exists, even with an empty
                        // value, and msg is used only when rmk is absent; {"rmk":"","msg":"x"}
                        // gives an empty message.
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.has("rmk")?json.optString("rmk"):json.optString("msg"));
                    }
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
     * 同步数据，本地数据较多时不写入数据库
     * @param endTime 结束时间
     * @param infoType 资讯类型
     * @param infoCls 资讯所属栏目
     */
    public static void doQueryNoSync(String endTime, String infoType, final String infoCls, final ResponseHandler handler, Context context, HttpSetting setting) {
        try {
            //构造参数
            JSONObject param = new JSONObject();
            param.put("endTime", endTime);//结束时间
            param.put("infoType", infoType);//资讯类型
            param.put("infoCls", infoCls);//资讯所属栏目编码
            param.put("optCode", "3");//执行的code
            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_SYNC, param);
            //联网，出错时通过handleException（）返回
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

                @Override
                public void onComplete(JSONObject json) throws Exception {
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        //json转object
                        List<NewsBean> newsList = parseJson(json.optJSONArray("data"));//把返回的json数组转为list
                        // The count that NewsDao.queryCount returns for infoCls decides whether
                        // this page is stored: with 5 rows or fewer the items are written, and
                        // with 6 or more they are only returned.
                        int countTmp = newsDao.queryCount(infoCls);
                        if(countTmp <= 5) {
                            newsDao.syncNewsInfo(newsList);//将同步的资讯新闻数据插入表中
                        } else {
                            for(NewsBean itemTmp : newsList ) {
                                // Items kept out of the table are flagged with TYPE_READ in memory
                                // only.
                                itemTmp.setIsRead(NewsDict.ReadType.TYPE_READ);
                            }
                        }
                        // Unlike doSync, this passes the handler the server list itself, not rows
                        // read back from the table.
                        handler.handleResponse(newsList);

                    }else {
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.has("rmk")?json.optString("rmk"):json.optString("msg"));
                    }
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
    /***
     * 同步单条数据
     * @param infoId
     * @param handler
     * @param context
     * @param setting
     */
    public static void doSyncById(String infoId, final ResponseHandler handler, Context context, HttpSetting setting) {
        try{
            //构造参数
            JSONObject param = new JSONObject();
            param.put("infoId", infoId);//资讯ID
            // optCode is sent here as the number 4, while the list calls send the string "3".
            param.put("optCode", 4);//执行的code
            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_SYNC_BY_ID, param);
            //联网，出错时通过handleException（）返回
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

                @Override
                public void onComplete(JSONObject json) throws Exception {
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        // parseJson(JSONObject) never returns null, so the list holds one item
                        // when data is an object and none when data is missing.
                        List<NewsBean> newsList = parseJson(json.optJSONObject("data"));//把返回的json对象转为list
                        if(newsList!=null&&newsList.size()>0){
                            // Blanks the item's updateTime before it is stored, so the row does
                            // not keep the server's time.
                            if(newsList.size()>0){
                                (newsList.get(0)).setUpdateTime("");
                            }
                            newsDao.syncNewsInfo(newsList);//将同步的资讯新闻数据插入表中
                            // As in doSync, the handler receives the table contents after the
                            // insert.
                            newsList = newsDao.queryToListForLV("");//从表中查出全部数据并返回list
                            handler.handleResponse(newsList);
                        }else{
                            // With no data, the handler is still called, with an empty list.
                            handler.handleResponse(newsList);
                        }

                    }else {
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.has("rmk")?json.optString("rmk"):json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception e) {
                    handler.handleException(e);
                }
            }, context, setting);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 插入点击信息日志
     * @param handler
     * @param context
     * @param setting
     */
    public static void doRecordById(String infoId, final ResponseHandler handler, Context context, HttpSetting setting) {
        try{
            //构造参数
            JSONObject param = new JSONObject();
            param.put("infoId", infoId);//资讯ID
            // Same action as doSyncById but with optCode 8; nothing is stored, and the handler
            // receives the raw response object.
            param.put("optCode", 8);//执行的code
            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_SYNC_BY_ID, param);
            //联网，出错时通过handleException（）返回
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

                @Override
                public void onComplete(JSONObject json) throws Exception {
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        handler.handleResponse(json);
                    }else {
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.has("rmk")?json.optString("rmk"):json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception e) {
                    handler.handleException(e);
                }
            }, context, setting);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取留言信息
     * @param infoid
     * @param commentType 	 1(留言)2(赞)
     * @param pageNo 页码
     * @param pageSize 每页大小
     * @param handler
     * @param context
     * @param setting
     */
    public static void doCommentSync(String infoid,String commentType,String pageNo, String pageSize, final ResponseHandler handler, Context context, HttpSetting setting) {
        try {
            //构造参数
            JSONObject param = new JSONObject();
            param.put("optCode", "3");//执行的code
            param.put("infoId", infoid);//留言信息id
            // commentType selects comments or praises, matching the NewsDict.CommentType codes 1
            // and 2.
            param.put("commentType", commentType);
            // pageNo and pageSize are passed through as strings without any checks.
            param.put("pageNo", pageNo);
            param.put("pageSize", pageSize);

            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_COMMENT_SYNC, param);
            //联网，出错时通过handleException（）返回
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

                @Override
                public void onComplete(JSONObject json) throws Exception {

                    if (ResponseUtil.isSucc(json)) {
                        //json转object
                        List<NewsCommentBean> newsList = parseJson2Comment(json.optJSONArray("data"));//把返回的json数组转为list
                        // The handler gets an empty list when the response has no data array.
                        handler.handleResponse(newsList);

                    }else {
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.has("rmk")?json.optString("rmk"):json.optString("msg"));
                    }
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
     * 留言
     * @param bean
     * @param handler
     * @param context
     * @param setting
     */
    public static void doComment(NewsCommentBean bean,final ResponseHandler handler, Context context, HttpSetting setting) {
        try{
            //构造参数
            JSONObject param = new JSONObject();
            // The bean's JSON form becomes the whole parameter object, replacing the empty one
            // created above, and optCode 1 is then added to it.
            param =JsonHelper.toJson(bean);
            param.put("optCode", 1);//执行的code
            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_COMMENT_COMMIT, param);
            //联网，出错时通过handleException（）返回
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

                @Override
                public void onComplete(JSONObject json) throws Exception {

                    if (ResponseUtil.isSucc(json)) {
                        // data is read as a single object, so the list either holds the comment
                        // the server returned or is empty; both branches pass it to the handler.
                        List<NewsCommentBean> newsList = parseJson2Comment(json.optJSONObject("data"));//把返回的json对象转为list
                        if(newsList!=null&&newsList.size()>0){
                            handler.handleResponse(newsList);
                        }else{
                            handler.handleResponse(newsList);
                        }

                    }else {
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.has("rmk")?json.optString("rmk"):json.optString("msg"));
                    }

                }

                @Override
                public void handleException(Exception e) {
                    handler.handleException(e);
                }
            }, context, setting);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 收藏
     * @param handler
     * @param context
     * @param setting
     */
    public static void doNewsCollect(String userId,String businessId,String businessType,String businessStatus,final ResponseHandler handler, Context context, HttpSetting setting) {
        try{
            //构造参数
            JSONObject param = new JSONObject();
            param.put("userId", userId);//用户ID
            param.put("businessId", businessId);//业务ID
            param.put("businessType", businessType);//业务类型
            param.put("businessStatus", businessStatus);
            param.put("optCode", 1);//执行的code
            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_COLLECT, param);
            //联网，出错时通过handleException（）返回
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

                @Override
                public void onComplete(JSONObject json) throws Exception {
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        // The handler receives the raw response object rather than parsed beans.
                        handler.handleResponse(json);

                    }else {
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.has("rmk")?json.optString("rmk"):json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception e) {
                    handler.handleException(e);
                }
            }, context, setting);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询收藏列表
     * @param handler
     * @param context
     * @param setting
     */
    public static void doQueryCollect(String userId,String pageNo, String pageSize, final ResponseHandler handler, Context context, HttpSetting setting) {
        try {
            //构造参数
            JSONObject param = new JSONObject();
            param.put("userId", userId);
            param.put("pageNo", pageNo);
            param.put("pageSize", pageSize);
            param.put("optCode", "3");//执行的code
            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_COLLECT, param);
            //联网，出错时通过handleException（）返回
            BruceHttpRequest.execute(json, Common.COMMON_PATH + Common.BUSINESS_SERVLET, new BruceRequestListener() {

                @Override
                public void onComplete(JSONObject json) throws Exception {

                    if (ResponseUtil.isSucc(json)) {
                        //json转object
                        JSONArray ja = json.optJSONArray("myCollects");
                        // Each entry of myCollects wraps its news item under baseInfopub; this
                        // array collects the unwrapped objects so that parseJson sees plain news
                        // JSON, and [{"baseInfopub":{...}}] becomes one NewsBean.
                        JSONArray jatemp = new JSONArray();
                        // A missing myCollects array makes the loop run zero times, and the
                        // handler then gets an empty list.
                        for(int i=0; ja != null && i<ja.length();i++) {
                            jatemp.put(ja.optJSONObject(i).optJSONObject("baseInfopub"));
                        }
                        List<NewsBean> newsList = parseJson(jatemp);
                        handler.handleResponse(newsList);

                    }else {
                        throw new CustomHttpException(CustomHttpException.ERROR_RESPONSE_STATUS, json.has("rmk")?json.optString("rmk"):json.optString("msg"));
                    }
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

}
