/*
 * A plain holder for a rider's profile, all ten values kept as Strings, including height, weight,
 * level, sex and birthday, so no number or date checks happen here. It is built empty and filled
 * by setters, or filled at once through the full constructor. The getters return exactly what was
 * set.
 */
package com.ky.business.sys.domain;

/** The rider's profile as base.user.web saves it. */
public class UserInfo {
	private String userAddress;
	private String userHeight;
	private String userId;
	private String userLevel;
	private String userName;
	private String userPhone;
	private String userWeight;
	private String userSex;
	private String userAvatar;
	private String userBirthday;

	/**
	 * Lets a bean mapper create an empty profile and fill it through the setters.
	 */
	public UserInfo() {
	}

	/**
	 * Ten String parameters in the same order as the fields, address first and birthday last;
	 * because all share one type, swapping two arguments still compiles but stores values in the
	 * wrong fields.
	 */
	public UserInfo(String userAddress, String userHeight, String userId, String userLevel, String userName, String userPhone, String userWeight, String userSex, String userAvatar, String userBirthday) {
		this.userAddress = userAddress;
		this.userHeight = userHeight;
		this.userId = userId;
		this.userLevel = userLevel;
		this.userName = userName;
		this.userPhone = userPhone;
		this.userWeight = userWeight;
		this.userSex = userSex;
		this.userAvatar = userAvatar;
		this.userBirthday = userBirthday;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserHeight() {
		return userHeight;
	}

	public void setUserHeight(String userHeight) {
		this.userHeight = userHeight;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserWeight() {
		return userWeight;
	}

	public void setUserWeight(String userWeight) {
		this.userWeight = userWeight;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}
}
