/*
 * Maps one row of the TravelRecord table through the com.ab ORM annotations, with id as the key in
 * column _id. Fields pair trip identifiers (activity, user, remote and app trip IDs) with a sync
 * time, start and end coordinates as text, distance and altitude as boxed Doubles, and int
 * velocity, travel time, calorie and ordinal values. Every field except id is public, so it can be
 * read or written directly as well as through the plain getters and setters.
 */
package com.evlarix.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name = "TravelRecord")
public class TravelRecord {

	@Column(name = "_id")
	@Id
	private int id;
	@Column(name = "activity_id")
	public String activity_id;
	@Column(name = "user_id")
	public String user_id;
	@Column(name = "remote_id")
	public String remote_id;
	@Column(name = "appTripId")
	public String appTripId;
	/**
	 * sync_time is a long, unlike the other numeric fields, which are ints or Doubles.
	 */
	@Column(name = "sync_time")
	public long sync_time;
	/**
	 * Start and end coordinates are stored as text; this class neither parses nor checks their
	 * format.
	 */
	@Column(name = "latlng_start")
	public String latlng_start;
	@Column(name = "latlng_end")
	public String latlng_end;
	/**
	 * Distance and altitude are Double objects, so an unset value is null rather than 0, and
	 * unboxing it into a double throws a NullPointerException.
	 */
	@Column(name = "distance")
	public Double distance;
	@Column(name = "altitude")
	public Double altitude;
	@Column(name = "velocity")
	public int velocity;
	@Column(name = "travelTime")
	public int travelTime;
	@Column(name = "calorie")
	public int calorie;
	@Column(name = "ordinal")
	public int ordinal;

	public TravelRecord() {
		super();
	}

	/**
	 * Sets every field except distance and appTripId, which stay null until setDistance or
	 * setAppTripId is called.
	 */
	public TravelRecord(int id, String activity_id, String user_id, String remote_id, long sync_time, String latlng_start, String latlng_end, Double altitude, int velocity, int travelTime, int calorie, int ordinal) {
		this.id = id;
		this.activity_id = activity_id;
		this.user_id = user_id;
		this.remote_id = remote_id;
		this.sync_time = sync_time;
		this.latlng_start = latlng_start;
		this.latlng_end = latlng_end;
		this.altitude = altitude;
		this.velocity = velocity;
		this.travelTime = travelTime;
		this.calorie = calorie;
		this.ordinal = ordinal;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getRemote_id() {
		return remote_id;
	}

	public void setRemote_id(String remoteID) {
		remote_id = remoteID;
	}

	public String getAppTripId() {
		return appTripId;
	}

	public void setAppTripId(String appTripId) {
		this.appTripId = appTripId;
	}

	public long getSync_time() {
		return sync_time;
	}

	public void setSync_time(long sync_time) {
		this.sync_time = sync_time;
	}

	public String getLatlng_start() {
		return latlng_start;
	}

	public void setLatlng_start(String latlng_start) {
		this.latlng_start = latlng_start;
	}

	public String getLatlng_end() {
		return latlng_end;
	}

	public void setLatlng_end(String latlng_end) {
		this.latlng_end = latlng_end;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Double getAltitude() {
		return altitude;
	}

	public void setAltitude(Double altitude) {
		this.altitude = altitude;
	}

	public int getVelocity() {
		return velocity;
	}

	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}

	public int getTravelTime() {
		return travelTime;
	}

	public void setTravelTime(int travelTime) {
		this.travelTime = travelTime;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
}
