/*
 * A plain holder for one bike's part details and its owner's id, every value kept as a String with
 * a matching getter and setter, so numbers such as weight or size come back exactly as the text
 * they were set from.
 */
package com.ky.business.bike.domain;

/** The bike record queryBikeByUserId answers. */
public class BikeInfoBean {
	private String battery;
	private String bikeAvatar;
	/**
	 * Kept as text, with no format check; any value is stored as given.
	 */
	private String bikeMacAddress;
	private String carriage;
	private String motor;
	private String size;
	private String weight;
	private String wheel;
	private String ext1;
	private String userId;

	/**
	 * The no-argument constructor lets a bean mapper such as Jackson create an empty instance and
	 * then fill it through the setters.
	 */
	public BikeInfoBean() {
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getBikeAvatar() {
		return bikeAvatar;
	}

	public void setBikeAvatar(String bikeAvatar) {
		this.bikeAvatar = bikeAvatar;
	}

	public String getBikeMacAddress() {
		return bikeMacAddress;
	}

	public void setBikeMacAddress(String bikeMacAddress) {
		this.bikeMacAddress = bikeMacAddress;
	}

	public String getCarriage() {
		return carriage;
	}

	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}

	public String getMotor() {
		return motor;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWheel() {
		return wheel;
	}

	public void setWheel(String wheel) {
		this.wheel = wheel;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
