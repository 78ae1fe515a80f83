/*
 * Holds one cycling trip as a flat set of String fields that Java serialisation can store and that
 * Jackson 1.x (org.codehaus) annotations map to JSON. Each JSON key comes from the annotation
 * string on the accessors, not from the field name. Numbers and times are kept as text with no
 * parsing or checks, so any value, including null, is stored as given. RecordRequest hands each
 * element of a server JSON array to JsonHelper.parseJson with this class, and passes lists of
 * these beans to JsonHelper.toJsonArray for upload.
 */
package com.ky.business.record.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class CyclingBean implements Serializable {
	/**
	 * Java serialisation compares this value when an instance is read back, so the writer and the
	 * reader must agree on it.
	 */
	private static final long serialVersionUID = 1L;
	String useTime, createTime, status, useCalori, tripDistance, appTridId,
			bikeId, averageSpeed, userId, finishedTime, maxSpeed, deleteStatus,
			bikeMacAddress, id, lastUpdateTime, ext1, ext2, ext3, ext4, ext5,
			ext6;

	public CyclingBean() {}
	/**
	 * Parameter order differs from field order: the three time strings come first, then status
	 * through bikeMacAddress. id, lastUpdateTime and the ext slots stay null. For example,
	 * mockBean's three timestamps land in useTime, createTime and finishedTime, and its ten "1"
	 * values fill status, useCalori, tripDistance, appTridId, bikeId, averageSpeed, userId,
	 * maxSpeed, deleteStatus and bikeMacAddress in that order.
	 */
	public CyclingBean(String useTime, String createTime, String finishedTime,
			String status, String useCalori, String tripDistance,
			String appTridId, String bikeId, String averageSpeed,
			String userId, String maxSpeed, String deleteStatus,
			String bikeMacAddress) {
		super();
		this.useTime = useTime;
		this.createTime = createTime;
		this.status = status;
		this.useCalori = useCalori;
		this.tripDistance = tripDistance;
		this.appTridId = appTridId;
		this.bikeId = bikeId;
		this.averageSpeed = averageSpeed;
		this.userId = userId;
		this.finishedTime = finishedTime;
		this.maxSpeed = maxSpeed;
		this.deleteStatus = deleteStatus;
		this.bikeMacAddress = bikeMacAddress;
	}

	@JsonIgnore
	public void setExt4(String val) {
		ext4 = val;
	}

	@JsonIgnore
	public String getExt4() {
		return ext4;
	}

	@JsonProperty("useTime")
	public void setUseTime(String val) {
		useTime = val;
	}

	@JsonProperty("useTime")
	public String getUseTime() {
		return useTime;
	}

	@JsonProperty("createTime")
	public void setCreateTime(String val) {
		createTime = val;
	}

	@JsonProperty("createTime")
	public String getCreateTime() {
		return createTime;
	}

	@JsonProperty("status")
	public void setStatus(String val) {
		status = val;
	}

	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	/**
	 * The JSON key here is "useColori", unlike the field name and the "useCalori" key that
	 * CyclingInfoBean uses. A payload fills this field only under this spelling.
	 */
	@JsonProperty("useColori")
	public void setUseCalori(String val) {
		useCalori = val;
	}

	@JsonProperty("useColori")
	public String getUseCalori() {
		return useCalori;
	}

	@JsonIgnore
	public void setExt5(String val) {
		ext5 = val;
	}

	@JsonIgnore
	public String getExt5() {
		return ext5;
	}

	@JsonProperty("tripDistance")
	public void setTripDistance(String val) {
		tripDistance = val;
	}

	@JsonProperty("tripDistance")
	public String getTripDistance() {
		return tripDistance;
	}

	@JsonIgnore
	public void setExt2(String val) {
		ext2 = val;
	}

	@JsonIgnore
	public String getExt2() {
		return ext2;
	}

	/**
	 * The field is named appTridId, but both accessors bind it to the JSON key "appTripId", the
	 * same key CyclingInfoBean uses for its own appTripId.
	 */
	@JsonProperty("appTripId")
	public void setAppTridId(String val) {
		appTridId = val;
	}

	@JsonProperty("appTripId")
	public String getAppTridId() {
		return appTridId;
	}

	@JsonProperty("bikeId")
	public void setBikeId(String val) {
		bikeId = val;
	}

	@JsonProperty("bikeId")
	public String getBikeId() {
		return bikeId;
	}

	@JsonIgnore
	public void setExt3(String val) {
		ext3 = val;
	}

	@JsonIgnore
	public String getExt3() {
		return ext3;
	}

	@JsonProperty("averageSpeed")
	public void setAverageSpeed(String val) {
		averageSpeed = val;
	}

	@JsonProperty("averageSpeed")
	public String getAverageSpeed() {
		return averageSpeed;
	}

	@JsonProperty("userId")
	public void setUserId(String val) {
		userId = val;
	}

	@JsonProperty("userId")
	public String getUserId() {
		return userId;
	}

	@JsonProperty("finishedTime")
	public void setFinishedTime(String val) {
		finishedTime = val;
	}

	@JsonProperty("finishedTime")
	public String getFinishedTime() {
		return finishedTime;
	}

	@JsonProperty("maxSpeed")
	public void setMaxSpeed(String val) {
		maxSpeed = val;
	}

	@JsonProperty("maxSpeed")
	public String getMaxSpeed() {
		return maxSpeed;
	}

	@JsonProperty("deleteStatus")
	public void setDeleteStatus(String val) {
		deleteStatus = val;
	}

	@JsonProperty("deleteStatus")
	public String getDeleteStatus() {
		return deleteStatus;
	}

	/**
	 * Only the setter is bound to "id" while getId is ignored. The annotations therefore let id be
	 * read from incoming JSON but leave it out of JSON written from this bean.
	 */
	@JsonProperty("id")
	public void setId(String val) {
		id = val;
	}

	@JsonIgnore
	public String getId() {
		return id;
	}

	/**
	 * Same one-way binding as id: lastUpdateTime is taken from JSON but not written back out.
	 */
	@JsonProperty("lastUpdateTime")
	public void setLastUpdateTime(String val) {
		lastUpdateTime = val;
	}

	@JsonIgnore
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	@JsonIgnore
	public void setExt1(String val) {
		ext1 = val;
	}

	@JsonIgnore
	public String getExt1() {
		return ext1;
	}

	@JsonProperty("bikeMacAddress")
	public void setBikeMacAddress(String val) {
		bikeMacAddress = val;
	}

	@JsonProperty("bikeMacAddress")
	public String getBikeMacAddress() {
		return bikeMacAddress;
	}

	@JsonIgnore
	public void setExt6(String val) {
		ext6 = val;
	}

	@JsonIgnore
	public String getExt6() {
		return ext6;
	}

}
