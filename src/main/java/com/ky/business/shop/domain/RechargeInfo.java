/*
 * Carries one recharge-code record as plain string fields, built from the server's JSON by
 * ShopRequest.parseJson and passed through RechargeDao to the list screens. Every value is kept as
 * text, including money, calorie amounts and times, so callers do any numeric or date parsing
 * themselves. Each setter carries @JsonProperty with the same name as its field, so a Jackson
 * mapper binds a JSON key only when its spelling matches exactly. Getters and setters only store
 * and return references; no validation or defaulting happens here.
 */
package com.ky.business.shop.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @ClassName: RechargeInfo
 * @Description: 充值码信息
 * 
 */
public class RechargeInfo implements Serializable {

    /**
     * Set explicitly so Java serialization does not compute an id from the class shape; adding
     * fields then keeps previously serialized instances readable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id
     */
    String id;
    /**
     * 支付码
     */
    String payTopupCode;
    /**
     * 支付类型
     */
    String payNum;
    /**
     * 支付金额
     */
    String payMoney;
    /**
     * 支付热量数
     */
    String payCaloriAmount;
    /**
     * 支付信息，多语言描
     */
    String payDesc;
    /**
     * 支付时间
     */
    String payTime;
    /**
     * 车辆mac地址
     */
    String bikeMacAddress;
    /**
     * 车辆id
     */
    String bikeId;
    /**
     * 用户ID
     */
    String userId;
    /**
     * 用户名（姓名或昵称）
     */
    String userName;
    /**
     * 状态（1、未售出 2、已售出 3、已使用）
     */
    String status;
    /**
     * 删除状态（0、已删除 1、未删除）
     */
    String deleteStatus;
    /**
     * 创建时间
     */
    String createTime;
    /**
     * 最后更新时间
     */
    String lastUpdateTime;
    /**
     * 扩展字段 预留
     */
    String ext1;
    /**
     * 扩展字段 预留
     */
    String ext2;
    /**
     * 扩展字段 预留
     */
    String ext3;
    /**
     * 扩展字段 预留
     */
    String ext4;
    /**
     * 扩展字段 预留
     */
    String ext5;
    /**
     * 扩展字段 预留
     */
    String ext6;

    @JsonProperty("ext4")
    public void setExt4(String val) {
        ext4 = val;
    }

    public String getExt4() {
        return ext4;
    }

    @JsonProperty("payNum")
    public void setPayNum(String val) {
        payNum = val;
    }

    public String getPayNum() {
        return payNum;
    }

    @JsonProperty("payTopupCode")
    public void setPayTopupCode(String val) {
        payTopupCode = val;
    }

    public String getPayTopupCode() {
        return payTopupCode;
    }

    /**
     * RechargeActivity takes the lastUpdateTime of the record from RechargeDao.getUpdateTime and
     * sends it as updateTime in the next record query, so this text is passed back to the server
     * in the form it arrived.
     */
    @JsonProperty("lastUpdateTime")
    public void setLastUpdateTime(String val) {
        lastUpdateTime = val;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @JsonProperty("payDesc")
    public void setPayDesc(String val) {
        payDesc = val;
    }

    public String getPayDesc() {
        return payDesc;
    }

    @JsonProperty("ext5")
    public void setExt5(String val) {
        ext5 = val;
    }

    public String getExt5() {
        return ext5;
    }

    @JsonProperty("payMoney")
    public void setPayMoney(String val) {
        payMoney = val;
    }

    public String getPayMoney() {
        return payMoney;
    }

    @JsonProperty("ext2")
    public void setExt2(String val) {
        ext2 = val;
    }

    public String getExt2() {
        return ext2;
    }

    @JsonProperty("bikeId")
    public void setBikeId(String val) {
        bikeId = val;
    }

    public String getBikeId() {
        return bikeId;
    }

    @JsonProperty("userName")
    public void setUserName(String val) {
        userName = val;
    }

    public String getUserName() {
        return userName;
    }

    @JsonProperty("ext3")
    public void setExt3(String val) {
        ext3 = val;
    }

    public String getExt3() {
        return ext3;
    }

    @JsonProperty("payTime")
    public void setPayTime(String val) {
        payTime = val;
    }

    public String getPayTime() {
        return payTime;
    }

    @JsonProperty("userId")
    public void setUserId(String val) {
        userId = val;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Expected values are the RechargeDict.StatusType codes: "1" unsold, "2" sold, "3" used.
     * RechargeDict.getStatus labels anything else as unsold.
     */
    @JsonProperty("status")
    public void setStatus(String val) {
        status = val;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Calorie amounts are text too; callers must parse them before any arithmetic, and a
     * non-numeric string fails only at that point.
     */
    @JsonProperty("payCaloriAmount")
    public void setPayCaloriAmount(String val) {
        payCaloriAmount = val;
    }

    public String getPayCaloriAmount() {
        return payCaloriAmount;
    }

    @JsonProperty("createTime")
    public void setCreateTime(String val) {
        createTime = val;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Stored as text like every other field; the setter does not check for null or duplicates.
     */
    @JsonProperty("id")
    public void setId(String val) {
        id = val;
    }

    public String getId() {
        return id;
    }

    /**
     * Expected values are the RechargeDict.DeleteFlag codes, where "1" means normal and "0" means
     * deleted, the reverse of a usual 0/1 "is deleted" flag.
     */
    @JsonProperty("deleteStatus")
    public void setDeleteStatus(String val) {
        deleteStatus = val;
    }

    public String getDeleteStatus() {
        return deleteStatus;
    }

    @JsonProperty("ext1")
    public void setExt1(String val) {
        ext1 = val;
    }

    public String getExt1() {
        return ext1;
    }

    @JsonProperty("bikeMacAddress")
    public void setBikeMacAddress(String val) {
        bikeMacAddress = val;
    }

    public String getBikeMacAddress() {
        return bikeMacAddress;
    }

    @JsonProperty("ext6")
    public void setExt6(String val) {
        ext6 = val;
    }

    public String getExt6() {
        return ext6;
    }
}
