/*
 * Plain holder that pairs a bound sub-account's phone with its slot number.
 */
package com.evlarix.model;

/** A sub-account bound to the bike: its phone and its slot ID (1 to 10). */
public class AccountBound {
	private String phone;
	/**
	 * Nothing here checks the 1 to 10 range, since the constructor and the setter store any int.
	 */
	private int ID;

	public AccountBound(String phone, int ID) {
		this.phone = phone;
		this.ID = ID;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}
}
