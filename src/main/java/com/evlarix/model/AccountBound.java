package com.evlarix.model;

/** A sub-account bound to the bike: its phone and its slot (1 to 10). */
public class AccountBound {
	private String phone;
	private int position;

	public AccountBound(String phone, int position) {
		this.phone = phone;
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPosition() {
		return position;
	}
}
