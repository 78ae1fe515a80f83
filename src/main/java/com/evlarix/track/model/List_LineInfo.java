/*
 * One track segment with its endpoints held as "lat,lng" strings. The two-argument constructor
 * leaves speed at 0, and only the three-argument one sets it. The endpoints can be changed later;
 * the speed cannot.
 */
package com.evlarix.track.model;

/** One segment of a ride's track: its end and start points ("lat,lng") and the speed on it. */
public class List_LineInfo {
	private String end_latlng;
	private String start_latlng;
	private int speed;

	/**
	 * Both constructors take the end point before the start point, so mixing up the order reverses
	 * the segment.
	 */
	public List_LineInfo(String end_latlng, String start_latlng) {
		this.end_latlng = end_latlng;
		this.start_latlng = start_latlng;
	}

	public List_LineInfo(String end_latlng, String start_latlng, int speed) {
		this(end_latlng, start_latlng);
		this.speed = speed;
	}

	public String getEnd_latlng() {
		return end_latlng;
	}

	public void setEnd_latlng(String end_latlng) {
		this.end_latlng = end_latlng;
	}

	public String getStart_latlng() {
		return start_latlng;
	}

	public void setStart_latlng(String start_latlng) {
		this.start_latlng = start_latlng;
	}

	public int getSpeed() {
		return speed;
	}
}
