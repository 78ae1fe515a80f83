/*
 * Holds one bill entry as a plain bean with an ID, a time, a calorie count, a price, a user name
 * and a transaction name, filled by the constructor and changed through paired getters and setters
 * with no checks or conversion.
 */
package com.evlarix.model;

import com.ab.db.orm.annotation.Column;

public class BillModle {
	/**
	 * The time field carries the column name date, not time.
	 */
	@Column(name="date")
	private String time;
	
	private String billID;
	
	@Column(name = "calories")
	private Integer calories;
	
	@Column(name = "price")
	private String price;
	
	@Column(name = "userName")
	private String userName;
	
	@Column(name = "transactName")
	private String transactName;
	
	
	
	/**
	 * Arguments come in a different order from the field declarations: ID, time, calories, user
	 * name, transaction name, and price last.
	 */
	public BillModle(String billID, String time, Integer calories, String userName, String transactName, String price) {
		this.billID = billID;
		this.time = time;
		this.calories = calories;
		this.userName = userName;
		this.transactName = transactName;
		this.price = price;
	}
	public String getBillID() {
		return billID;
	}
	public void setBillID(String billID) {
		this.billID = billID;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public Integer getCalories() {
		return calories;
	}
	public void setCalories(Integer calories) {
		this.calories = calories;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTransactName() {
		return transactName;
	}
	public void setTransactName(String transactName) {
		this.transactName = transactName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
}
