/*
 * Holds one comment or praise entry on a news item, read from server JSON in
 * NewsRequest.parseJson2Comment and turned into request JSON in NewsRequest.doComment through
 * JsonHelper.toJson. Getters and setters carry separate annotations, so a value can be read under
 * one key while its getter is marked @JsonIgnore. The commenter picture is kept as one
 * comma-separated string, and getMinHead and getMidHead pick its first or second part.
 */
package com.ky.business.news.domain;

import com.ky.util.StringUtil;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class NewsCommentBean {
    String commentId;           //			留言id
    String content;             //			留言内容
    String commenter;           //			留言人
    String commenterHead;           //			留言人头像
    String infoId;              //			信息id
    String commenttime;         //			留言时间
    String deleteStatus;        //			当前留言是否可以删除
    String commentType;

    String replyedCommentId;    //被回复的留言id
    String replyedComenter;     //被回复人
    String replyedComenterName;     //被回复人名称
    String commenterName;

    @JsonProperty("content")
    public void setContent(String val) {
        this.content = val;
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("commenter")
    public void setCommenter(String val) {
        this.commenter = val;
    }

    @JsonProperty("commenter")
    public String getCommenter() {
        return commenter;
    }

    @JsonProperty("infoId")
    public void setInfoId(String val) {
        this.infoId = val;
    }

    @JsonProperty("infoId")
    public String getInfoId() {
        return infoId;
    }

    @JsonProperty("commentId")
    public void setCommentId(String val) {
        this.commentId = val;
    }

    @JsonIgnore
    public String getCommentId() {
        return commentId;
    }

    /**
     * The JSON key is commentTime, while the field is spelled commenttime.
     */
    @JsonProperty("commentTime")
    public void setCommentTime(String val) {
        this.commenttime = val;
    }

    @JsonIgnore
    public String getCommentTime() {
        return commenttime;
    }

    @JsonProperty("deleteStatus")
    public void setDeleteStatus(String val) {
        this.deleteStatus = val;
    }

    @JsonIgnore
    public String getDeleteStatus() {
        return deleteStatus;
    }

    @JsonProperty("commentType")
    public void setCommentType(String val) {
        this.commentType = val;
    }

    @JsonProperty("commentType")
    public String getCommentType() {
        return commentType;
    }

    @JsonIgnore
    public String getCommentername() {
        return commenterName;
    }

    @JsonProperty("commenterName")
    public void setCommentername(String Commentername) {
        this.commenterName = Commentername;
    }

    @JsonProperty("replyedCommentId")
    public String getReplyedCommentId() {
        return replyedCommentId;
    }

    @JsonProperty("replyedCommentId")
    public void setReplyedCommentId(String replyedCommentId) {
        this.replyedCommentId = replyedCommentId;
    }

    @JsonProperty("replyedComenter")
    public String getReplyedComenter() {
        return replyedComenter;
    }

    /**
     * The setter keeps its spelling setRreplyedComenter; it reads the key replyedComenter, the
     * same key the getter is annotated with.
     */
    @JsonProperty("replyedComenter")
    public void setRreplyedComenter(String replyedComenter) {
        this.replyedComenter = replyedComenter;
    }

    @JsonIgnore
    public String getReplyedComenterName() {
        return replyedComenterName;
    }

    /**
     * Reads the key replyedCommenterName, spelled with a double m, unlike the field
     * replyedComenterName.
     */
    @JsonProperty("replyedCommenterName")
    public void setReplyedComenterName(String replyedComenterName) {
        this.replyedComenterName = replyedComenterName;
    }

    /**
     * Returns the second comma-separated part when there are at least two parts, otherwise falls
     * back to getMinHead; "a.png,b.png" gives "b.png", and "a.png" gives "a.png".
     */
    @JsonIgnore
    public String getMidHead() {
        if (StringUtil.isNotEmpty(getCommenterhead())) {
            String[] ahead = getCommenterhead().split(",");
            if (ahead.length > 1) {
                return ahead[1];
            }
        }
        return getMinHead();
    }

    /**
     * Returns the first comma-separated part; when StringUtil.isNotEmpty rejects the value, or the
     * split yields no parts as for a string of only commas, the raw value is returned unchanged,
     * which may be null.
     */
    @JsonIgnore
    public String getMinHead() {
        if (StringUtil.isNotEmpty(getCommenterhead())) {
            String[] ahead = getCommenterhead().split(",");
            if (ahead.length > 0) {
                return ahead[0];
            }
        }
        return getCommenterhead();
    }

    @JsonIgnore
    public String getCommenterhead() {
        return commenterHead;
    }

    /**
     * Filled from the JSON key commenterPic, which holds the comma-separated picture list that the
     * two head getters split.
     */
    @JsonProperty("commenterPic")
    public void setCommenterhead(String Commenterhead) {
        this.commenterHead = Commenterhead;
    }

}
