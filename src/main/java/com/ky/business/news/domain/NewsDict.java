/*
 * Groups the string codes the news module uses for item types, categories, comment kinds, and
 * delete, read and collect flags as constants in nested classes. Every code is a string, so checks
 * against them must use equals on the text.
 */
package com.ky.business.news.domain;

public class NewsDict {
    /**
     * 信息类型
     */
    public static final class NewsBaseType {
        public static final String TYPE_NEWS="1";               //新闻
        public static final String TYPE_PUBLIC="66";            //公告
    }
    /**
     * 信息分类
     */
    public static final class NewsType{
        public static final String TYPE_ALL="0";
        public static final String TYPE_ZX="25";
    }
    public static String getNewsTypeStr(String newsType){
        if(NewsDict.NewsType.TYPE_ZX.equals(newsType)){
        }

        return "资讯";
    }
    /**
     * 点赞、评价、分享类型
     */
    public static final class CommentType{
        /**
         * These match the commentType values that NewsRequest.doCommentSync documents: 1 for a
         * comment and 2 for a praise.
         */
        public static final String TYPE_COMMENT="1";            //评论
        public static final String TYPE_PRAISE="2";             //赞
    }
    /**
     * 删除标记
     */
    public static final class DeleteFlag{
        public static final String FLAG_DEL="0";
        public static final String FLAG_NOR="1";
    }
    /**
     * 读取标记
     */
    public static final class ReadType{
        /**
         * NewsRequest.doQueryNoSync sets TYPE_READ on the items it returns without storing them.
         */
        public static final String TYPE_READ="1";               //已读
        public static final String TYPE_UNREAD="2";             //未读
    }
    /**
     * 收藏标记
     */
    public static final class CollectType{
        public static final String TYPE_COLLECT="1";            //收藏
        public static final String TYPE_DONE="2";               //取消收藏
    }
}
