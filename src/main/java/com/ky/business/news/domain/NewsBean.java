/*
 * Holds one news item as it comes from the server and as the news module stores it, and also
 * orders such items by their update time. Every value is kept as a string. Each setter names the
 * JSON key it is bound to when the bean is built from server JSON, and several of those keys
 * differ from the field names. The compare method reads only its two arguments, never this
 * instance, and parses updateTime with DateUtil on every call. Items with a readable time
 * therefore sort ahead of those without one, and earlier times sort first.
 */
package com.ky.business.news.domain;

import com.ky.util.DateUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Any instance can act as the comparator, for example new NewsBean() passed to Collections.sort,
 * because compare uses no state of its own.
 */
public class NewsBean implements Serializable, Comparator<NewsBean> {

    /**
     * Fixed version id that Java serialization uses to match serialized instances to this class.
     */
    private static final long serialVersionUID = 1L;

    String infoId;                    //		资讯ID
    String infoTitle;                 //		资讯标题
    String text1;                     //		拓展字段1
    String text2;
    String text3;
    String text4;
    String clientType;
    String infoType;                  //		资讯类型
    String infoCls;                   //		资讯所属栏目编码
    String clsName;                   //		资讯所属栏目名称
    String infoAbstract;              //		资讯简介
    String isTop;                     //		是否置顶
    String keyword;                   //		关键字
    String infoCreator;               //		发布人
    String infoCreatetime;            //		发布时间
    String infoSource;                //		来源
    String infoFile;                //		文件路径
    String infoContent;               //		资讯内容
    String countDz;                     //		点赞总量
    String isPraise;             		// 是否点赞
    /**
     * Parsed with DateUtil.dateFormatYMDHMS inside compare; NewsRequest.doSyncById stores an empty
     * string here for the single item it fetches.
     */
    String updateTime;

    String coungRead;                     //         查看总量
    String coungPl;                     // 评论总量
    String isComment;               // 是否可以评论
    String infoStatus;               // 删除状态
    String isRead;               // 是否阅读过

    /**
     * The setters name their JSON keys explicitly and the getters carry no annotation, so the keys
     * below are the ones read when server data is turned into a bean.
     */
    @JsonProperty("isTop")
    public void setIsTop(String val) {
        this.isTop = val;
    }

    public String getIsTop() {
        return isTop;
    }

    @JsonProperty("infoCreatetime")
    public void setInfoCreatetime(String val) {
        this.infoCreatetime = val;
    }

    public String getInfoCreatetime() {
        return infoCreatetime;
    }

    @JsonProperty("infoContent")
    public void setInfoContent(String val) {
        this.infoContent = val;
    }

    public String getInfoContent() {
        return infoContent;
    }

    @JsonProperty("isComment")
    public void setIsComment(String val) {
        this.isComment = val;
    }

    public String getIsComment() {
        return isComment;
    }

    @JsonProperty("infoAbstract")
    public void setInfoAbstract(String val) {
        this.infoAbstract = val;
    }

    public String getInfoAbstract() {
        return infoAbstract;
    }

    @JsonProperty("text4")
    public void setText4(String val) {
        this.text4 = val;
    }

    public String getText4() {
        return text4;
    }

    @JsonProperty("infoCls")
    public void setInfoCls(String val) {
        this.infoCls = val;
    }

    public String getInfoCls() {
        return infoCls;
    }

    @JsonProperty("text1")
    public void setText1(String val) {
        this.text1 = val;
    }

    public String getText1() {
        return text1;
    }

    @JsonProperty("infoTitle")
    public void setInfoTitle(String val) {
        this.infoTitle = val;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    @JsonProperty("text2")
    public void setText2(String val) {
        this.text2 = val;
    }

    public String getText2() {
        return text2;
    }

    @JsonProperty("text3")
    public void setText3(String val) {
        this.text3 = val;
    }

    public String getText3() {
        return text3;
    }

    @JsonProperty("infoFile")
    public void setInfoFile(String val) {
        this.infoFile = val;
    }

    public String getInfoFile() {
        return infoFile;
    }

    @JsonProperty("infoStatus")
    public void setInfoStatus(String val) {
        this.infoStatus = val;
    }

    public String getInfoStatus() {
        return infoStatus;
    }

    /**
     * Read from the JSON key praiseCount, not from countDz.
     */
    @JsonProperty("praiseCount")
    public void setCountDz(String val) {
        this.countDz = val;
    }

    public String getCountDz() {
        return countDz;
    }

    /**
     * Read from the JSON key readCount; the field keeps its own spelling, coungRead.
     */
    @JsonProperty("readCount")
    public void setCoungRead(String val) {
        this.coungRead = val;
    }

    public String getCoungRead() {
        return coungRead;
    }

    @JsonProperty("infoType")
    public void setInfoType(String val) {
        this.infoType = val;
    }

    public String getInfoType() {
        return infoType;
    }

    @JsonProperty("keyword")
    public void setKeyword(String val) {
        this.keyword = val;
    }

    public String getKeyword() {
        return keyword;
    }

    @JsonProperty("infoSource")
    public void setInfoSource(String val) {
        this.infoSource = val;
    }

    public String getInfoSource() {
        return infoSource;
    }

    /**
     * Excluded from JSON binding; the value is set in code, as NewsRequest.doQueryNoSync does when
     * it marks returned items with NewsDict.ReadType.TYPE_READ.
     */
    @JsonIgnore
    public void setIsRead(String val) {
        this.isRead = val;
    }

    public String getIsRead() {
        return isRead;
    }

    @JsonProperty("infoCreator")
    public void setInfoCreator(String val) {
        this.infoCreator = val;
    }

    public String getInfoCreator() {
        return infoCreator;
    }

    @JsonProperty("clientType")
    public void setClientType(String val) {
        this.clientType = val;
    }

    public String getClientType() {
        return clientType;
    }

    /**
     * Read from the JSON key commentCount into coungPl.
     */
    @JsonProperty("commentCount")
    public void setCoungPl(String val) {
        this.coungPl = val;
    }

    public String getCoungPl() {
        return coungPl;
    }

    @JsonProperty("infoId")
    public void setInfoId(String val) {
        this.infoId = val;
    }

    public String getInfoId() {
        return infoId;
    }

    @JsonProperty("updateTime")
    public void setUpdateTime(String val) {
        this.updateTime = val;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Although it is named setInfoName, this fills clsName from the JSON key clsName, and
     * getInfoName returns that same field.
     */
    @JsonProperty("clsName")
    public void setInfoName(String val) {
        this.clsName = val;
    }

    public String getInfoName() {
        return clsName;
    }

    @JsonProperty("isPraise")
    public void setIsPraise(String val) {
        this.isPraise = val;
    }

    public String getIsPraise() {
        return isPraise;
    }


    // 按更新时间比较；左侧时间为空或无法解析时排在有时间的一侧之后
    @Override
    public int compare(NewsBean lhs, NewsBean rhs) {
        // Items whose time is set and parses sort before items whose time is null or does not
        // parse. Among parseable times the earlier one comes first: 10:00 against 09:00 gives 1,
        // so an ascending sort puts 09:00 first. Equal times, or two missing ones, return 0.
        int order = 1;
        if (lhs.getUpdateTime() != null) {
            // A present lhs time against a null rhs time returns -1 at once, before any parsing,
            // so a null string never reaches DateUtil here.
            if (rhs.getUpdateTime() == null) {
                return -order;
            } else {


                // Both strings are parsed with the same pattern on each call; each result is a
                // Date or null, and null is handled like a missing time.
                Date dLeft = DateUtil.StringToDate(lhs.getUpdateTime(), DateUtil.dateFormatYMDHMS);
                Date dRight = DateUtil.StringToDate(rhs.getUpdateTime(), DateUtil.dateFormatYMDHMS);
                // If dLeft is null, this block ends without a return and control falls to the
                // final check below, which looks only at rhs.
                if (dLeft != null) {
                    if (dRight == null) {
                        return -order;
                    } else {
                        // Date.equals and Date.after compare the parsed instants, so the parsed
                        // value, not the string text, decides the order.
                        return dLeft.equals(dRight) ? 0 : dLeft.after(dRight) ? order : -order;
                    }
                }
            }

        }
        // Reached when lhs has no time or its time did not parse, so lhs goes after an rhs that has
        // one and ties with an rhs that lacks one too.
        boolean rhsTimed = rhs.getUpdateTime() != null
                && DateUtil.StringToDate(rhs.getUpdateTime(), DateUtil.dateFormatYMDHMS) != null;
        // rhs is parsed again here because the earlier parse of it only happens when lhs has a
        // time; for example, a null lhs against a parseable rhs gives 1, and two nulls give 0.
        return rhsTimed ? order : 0;
    }

}
