/*
 * Holds per-record detail as String fields (position as latitudeAndLongitude and altitude, the
 * keys tripId and appTripId, xh, and trip totals), mapped to JSON by Jackson 1.x annotations.
 * Unlike CyclingBean, many properties are ignored in both directions. These are createTime,
 * lastUpdateTime, bikeId, status, finishedTime, deleteStatus, bikeMacAddress and all ext slots
 * except ext2, and they can be set only in code. There is no maxSpeed field. RecordRequest parses
 * server arrays of these and uploads lists of them alongside CyclingBean lists.
 */
package com.ky.business.record.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class CyclingInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are package-private and null until set. altitude, tripId, appTripId,
	 * latitudeAndLongitude, xh, id and the ext slots are not constructor parameters and can be
	 * filled only through setters or JSON.
	 */
	String altitude, tripId, appTripId, latitudeAndLongitude, xh, useTime,
			createTime, status, useCalori, tripDistance, bikeId, averageSpeed,
			userId, finishedTime, deleteStatus, bikeMacAddress, id,
			lastUpdateTime, ext1, ext2, ext3, ext4, ext5, ext6;

	public CyclingInfoBean() {}
	/**
	 * Takes eleven strings: the three times, then useCalori, tripDistance, bikeId, averageSpeed,
	 * userId, status, deleteStatus and bikeMacAddress. This order differs from CyclingBean's
	 * constructor, where status comes right after the times. For example, mockInfoBean's eight "1"
	 * values fill useCalori through bikeMacAddress in that order.
	 */
	public CyclingInfoBean(String useTime, String createTime,
			String finishedTime, String useCalori, String tripDistance,
			String bikeId, String averageSpeed, String userId,
			String status, String deleteStatus, String bikeMacAddress) {
		super();
		this.useTime = useTime;
		this.createTime = createTime;
		this.status = status;
		this.useCalori = useCalori;
		this.tripDistance = tripDistance;
		this.bikeId = bikeId;
		this.averageSpeed = averageSpeed;
		this.userId = userId;
		this.finishedTime = finishedTime;
		this.deleteStatus = deleteStatus;
		this.bikeMacAddress = bikeMacAddress;
	}

	/**
	 * ext2 is the only ext slot bound to JSON in this class; ext1 and ext3 to ext6 are ignored in
	 * both directions.
	 */
	@JsonProperty("ext2")
	public void setExt2(String val) {
		ext2 = val;
	}

	@JsonProperty("ext2")
	public String getExt2() {
		return ext2;
	}

	@JsonProperty("useCalori")
	public void setUseCalori(String val) {
		useCalori = val;
	}

	@JsonProperty("useCalori")
	public String getUseCalori() {
		return useCalori;
	}

	/**
	 * createTime is ignored both ways. JSON never sets it and it is never written out, so only the
	 * constructor or this setter fills it.
	 */
	@JsonIgnore
	public void setCreateTime(String val) {
		createTime = val;
	}

	@JsonIgnore
	public String getCreateTime() {
		return createTime;
	}

	@JsonIgnore
	public void setLastUpdateTime(String val) {
		lastUpdateTime = val;
	}

	@JsonIgnore
	public String getLastUpdateTime() {
		return lastUpdateTime;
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
	public void setExt3(String val) {
		ext3 = val;
	}

	@JsonIgnore
	public String getExt3() {
		return ext3;
	}

	/**
	 * bikeId, status, bikeMacAddress, finishedTime and deleteStatus are likewise ignored both ways
	 * here, even though CyclingBean exchanges all of them in JSON.
	 */
	@JsonIgnore
	public void setBikeId(String val) {
		bikeId = val;
	}

	@JsonIgnore
	public String getBikeId() {
		return bikeId;
	}

	@JsonIgnore
	public void setStatus(String val) {
		status = val;
	}

	@JsonIgnore
	public String getStatus() {
		return status;
	}

	/**
	 * xh passes through JSON under its own name, with no conversion.
	 */
	@JsonProperty("xh")
	public void setXh(String val) {
		xh = val;
	}

	@JsonProperty("xh")
	public String getXh() {
		return xh;
	}

	@JsonIgnore
	public void setExt6(String val) {
		ext6 = val;
	}

	@JsonIgnore
	public String getExt6() {
		return ext6;
	}

	@JsonProperty("userId")
	public void setUserId(String val) {
		userId = val;
	}

	@JsonProperty("userId")
	public String getUserId() {
		return userId;
	}

	@JsonIgnore
	public void setExt1(String val) {
		ext1 = val;
	}

	@JsonIgnore
	public String getExt1() {
		return ext1;
	}

	@JsonProperty("useTime")
	public void setUseTime(String val) {
		useTime = val;
	}

	@JsonProperty("useTime")
	public String getUseTime() {
		return useTime;
	}

	@JsonIgnore
	public void setBikeMacAddress(String val) {
		bikeMacAddress = val;
	}

	@JsonIgnore
	public String getBikeMacAddress() {
		return bikeMacAddress;
	}

	@JsonIgnore
	public void setFinishedTime(String val) {
		finishedTime = val;
	}

	@JsonIgnore
	public String getFinishedTime() {
		return finishedTime;
	}

	@JsonProperty("averageSpeed")
	public void setAverageSpeed(String val) {
		averageSpeed = val;
	}

	@JsonProperty("averageSpeed")
	public String getAverageSpeed() {
		return averageSpeed;
	}

	@JsonIgnore
	public void setExt5(String val) {
		ext5 = val;
	}

	@JsonIgnore
	public String getExt5() {
		return ext5;
	}

	/**
	 * altitude and latitudeAndLongitude are plain strings. No format or range is checked, so
	 * whatever text the JSON holds is kept.
	 */
	@JsonProperty("altitude")
	public void setAltitude(String val) {
		altitude = val;
	}

	@JsonProperty("altitude")
	public String getAltitude() {
		return altitude;
	}

	/**
	 * As in CyclingBean, id is bound only on the setter, so it is read from JSON but not written
	 * out.
	 */
	@JsonProperty("id")
	public void setId(String val) {
		id = val;
	}

	@JsonIgnore
	public String getId() {
		return id;
	}

	@JsonProperty("latitudeAndLongitude")
	public void setLatitudeAndLongitude(String val) {
		latitudeAndLongitude = val;
	}

	@JsonProperty("latitudeAndLongitude")
	public String getLatitudeAndLongitude() {
		return latitudeAndLongitude;
	}

	@JsonIgnore
	public void setDeleteStatus(String val) {
		deleteStatus = val;
	}

	@JsonIgnore
	public String getDeleteStatus() {
		return deleteStatus;
	}

	/**
	 * tripId and appTripId both travel in JSON. Nothing in this class links them to a particular
	 * CyclingBean.
	 */
	@JsonProperty("tripId")
	public void setTripId(String val) {
		tripId = val;
	}

	@JsonProperty("tripId")
	public String getTripId() {
		return tripId;
	}

	@JsonIgnore
	public void setExt4(String val) {
		ext4 = val;
	}

	@JsonIgnore
	public String getExt4() {
		return ext4;
	}

	@JsonProperty("appTripId")
	public void setAppTripId(String val) {
		appTripId = val;
	}

	@JsonProperty("appTripId")
	public String getAppTripId() {
		return appTripId;
	}

}
