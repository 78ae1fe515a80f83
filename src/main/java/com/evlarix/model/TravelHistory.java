/*
 * Maps one row of the TravelHistory table through the com.ab ORM annotations: each annotated field
 * names its column, and id is marked as the key in column _id. Instances are built empty or
 * through the nine-argument constructor, then filled by setters or by writing the fields directly,
 * since every field but id is public. Getters and setters only copy values; nothing is checked or
 * converted.
 */
package com.evlarix.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name = "TravelHistory")
public class TravelHistory {

	/**
	 * Primary key stored in column _id; it is private, so only getId and setId reach it.
	 */
	@Column(name = "_id")
	@Id
	private int id;
	/**
	 * Date and mileage are kept as text, while calorie, consumption count, travel time, state and
	 * the two velocities are ints that stay 0 when never set.
	 */
	@Column(name = "date")
	public String date;
	@Column(name = "mileage")
	public String mileage;
	@Column(name = "accountID")
	public String accountID;
	@Column(name = "calorie")
	public int calorie;
	@Column(name = "consumptionNum")
	public int consumptionNum;
	@Column(name = "travelTime")
	public int travelTime;
	@Column(name = "activity_id")
	public String activity_id;
	@Column(name = "remote_id")
	public String remote_id;
	@Column(name = "finishTime")
	public String finishTime;
	@Column(name = "state")
	public int state;
	@Column(name = "aveVelocity")
	public int aveVelocity;
	@Column(name = "maxVelocity")
	public int maxVelocity;
	@Column(name = "macAddress")
	public String macAddress;

	/**
	 * Builds an instance with every field at its Java default: null strings and zero ints.
	 */
	public TravelHistory() {
		super();
	}

	/**
	 * Leaves activity_id, state, aveVelocity, maxVelocity and macAddress unset, so they stay null
	 * or 0 until a setter or a direct write fills them.
	 */
	public TravelHistory(int id, String date, String mileage, String accountID, int calorie, int consumptionNum, int travelTime, String remote_id, String finishTime) {
		this.id = id;
		this.date = date;
		this.mileage = mileage;
		this.accountID = accountID;
		this.calorie = calorie;
		this.consumptionNum = consumptionNum;
		this.travelTime = travelTime;
		this.remote_id = remote_id;
		this.finishTime = finishTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemote_id() {
		return remote_id;
	}

	public void setRemote_id(String remote_id) {
		this.remote_id = remote_id;
	}

	public int getTravelTime() {
		return travelTime;
	}

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activityID) {
		activity_id = activityID;
	}

	public void setTravelTime(int travelTime) {
		this.travelTime = travelTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public int getConsumptionNum() {
		return consumptionNum;
	}

	public void setConsumptionNum(int consumptionNum) {
		this.consumptionNum = consumptionNum;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getAveVelocity() {
		return aveVelocity;
	}

	public void setAveVelocity(int aveVelocity) {
		this.aveVelocity = aveVelocity;
	}

	public int getMaxVelocity() {
		return maxVelocity;
	}

	public void setMaxVelocity(int maxVelocity) {
		this.maxVelocity = maxVelocity;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
}
