/*
 * Serializable notice record that Jackson fills from the server's JSON and that the notice list
 * screens display. Each field has a setter marked with @JsonProperty under the field's own name,
 * so incoming keys map one to one onto the fields. The only exception is isRead, which is left out
 * of JSON binding. All values, including the times and status codes, are kept as plain strings.
 * The list view shows the title, description, lastUpdateTime and read label. The newest stored
 * lastUpdateTime is sent back to the server as the starting point for the next fetch.
 */
package com.ky.business.notice.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class NoticeInfo implements Serializable {

	/**
	 * The version is fixed at 1, so serialized instances stay compatible only while the field set
	 * is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	String noticeId;
	String noticeTitle;
	/**
	 * Holds a NoticeDict.ReadType code; the adapter shows "1" as read and anything else as unread.
	 */
	String isRead;
	String noticeReceiveId;
	String noticeSendName;
	String createTime;
	String ext2;
	String ext3;
	String ext4;
	String ext5;
	String ext1;
	String noticeSendId;
	String noticeMode;
	String noticeReceiveName;
	String fnoticeModeType;
	/**
	 * Kept as the text the server sent; it is shown as the row's date and used as the time cursor
	 * for the next query.
	 */
	String lastUpdateTime;
	String noticeDesc;
	String ext6;
	String acnoticeModeId;
	String deleteStatus;
	
	@JsonIgnore
    public void setIsRead(String val) {
        this.isRead = val;
    }

    public String getIsRead() {
        return isRead;
    }
	
	@JsonProperty("ext6")
    public void setExt6(String val) {
        this.ext6 = val;
    }

    public String getExt6() {
        return ext6;
    }
	
	@JsonProperty("noticeReceiveName")
    public void setNoticeReceiveName(String val) {
        this.noticeReceiveName = val;
    }

    public String getNoticeReceiveName() {
        return noticeReceiveName;
    }

	@JsonProperty("deleteStatus")
    public void setDeleteStatus(String val) {
        this.deleteStatus = val;
    }

    public String getDeleteStatus() {
        return deleteStatus;
    }


	@JsonProperty("ext2")
    public void setExt2(String val) {
        this.ext2 = val;
    }

    public String getExt2() {
        return ext2;
    }

	@JsonProperty("noticeReceiveId")
    public void setNoticeReceiveId(String val) {
        this.noticeReceiveId = val;
    }

    public String getNoticeReceiveId() {
        return noticeReceiveId;
    }

	@JsonProperty("noticeSendName")
    public void setNoticeSendName(String val) {
        this.noticeSendName = val;
    }

    public String getNoticeSendName() {
        return noticeSendName;
    }

	@JsonProperty("ext4")
    public void setExt4(String val) {
        this.ext4 = val;
    }

    public String getExt4() {
        return ext4;
    }

	@JsonProperty("noticeMode")
    public void setNoticeMode(String val) {
        this.noticeMode = val;
    }

    public String getNoticeMode() {
        return noticeMode;
    }

	@JsonProperty("noticeSendId")
    public void setNoticeSendId(String val) {
        this.noticeSendId = val;
    }

    public String getNoticeSendId() {
        return noticeSendId;
    }

	@JsonProperty("ext5")
    public void setExt5(String val) {
        this.ext5 = val;
    }

    public String getExt5() {
        return ext5;
    }

	@JsonProperty("acnoticeModeId")
    public void setAcnoticeModeId(String val) {
        this.acnoticeModeId = val;
    }

    public String getAcnoticeModeId() {
        return acnoticeModeId;
    }

	@JsonProperty("noticeDesc")
    public void setNoticeDesc(String val) {
        this.noticeDesc = val;
    }

    public String getNoticeDesc() {
        return noticeDesc;
    }

	@JsonProperty("createTime")
    public void setCreateTime(String val) {
        this.createTime = val;
    }

    public String getCreateTime() {
        return createTime;
    }

	@JsonProperty("fnoticeModeType")
    public void setFnoticeModeType(String val) {
        this.fnoticeModeType = val;
    }

    public String getFnoticeModeType() {
        return fnoticeModeType;
    }

	@JsonProperty("ext1")
    public void setExt1(String val) {
        this.ext1 = val;
    }

    public String getExt1() {
        return ext1;
    }

	@JsonProperty("noticeId")
    public void setNoticeId(String val) {
        this.noticeId = val;
    }

    public String getNoticeId() {
        return noticeId;
    }

	@JsonProperty("lastUpdateTime")
    public void setLastUpdateTime(String val) {
        this.lastUpdateTime = val;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

	@JsonProperty("ext3")
    public void setExt3(String val) {
        this.ext3 = val;
    }

    public String getExt3() {
        return ext3;
    }

	@JsonProperty("noticeTitle")
    public void setNoticeTitle(String val) {
        this.noticeTitle = val;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }
	
	
}
