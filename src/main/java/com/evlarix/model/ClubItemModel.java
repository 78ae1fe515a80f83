/*
 * Pairs a join count held as text with an int resource ID, both set by the constructor and open to
 * setters.
 */
package com.evlarix.model;

public class ClubItemModel {
	private String joinnum;
	private int resid;
	
	public ClubItemModel(String joinnum, int resid) {
		this.joinnum = joinnum;
		this.resid = resid;
	}
	
	public String getJoinnum() {
		return joinnum;
	}
	public void setJoinnum(String joinnum) {
		this.joinnum = joinnum;
	}
	public int getResid() {
		return resid;
	}
	public void setResid(int resid) {
		this.resid = resid;
	}
}
