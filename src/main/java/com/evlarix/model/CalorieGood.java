/*
 * Carries one good's name, calorie count, price, ID and description, all as strings with no
 * parsing or checks, set by the constructor and changed through paired getters and setters.
 */
package com.evlarix.model;

public class CalorieGood {
    private String goodname;
    /**
     * Calorie count is kept as text, so callers must parse it before any arithmetic.
     */
    private String calorienum;
    private String price;
    private String goodid;
    private String gooddescribe;
	
	
	/**
	 * Arguments follow field order: name, calories, price, ID, description.
	 */
	public CalorieGood(String goodname, String calorienum, String price,String goodid,String gooddescribe) {
		
		this.goodname = goodname;
		this.calorienum = calorienum;
		this.price = price;
		this.goodid = goodid;
		this.gooddescribe = gooddescribe;
	}
	public String getGoodname() {
		return goodname;
	}
	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}
	public String getCalorienum() {
		return calorienum;
	}
	public void setCalorienum(String calorienum) {
		this.calorienum = calorienum;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getGoodid() {
		return goodid;
	}
	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}
	public String getGooddescribe() {
		return gooddescribe;
	}
	public void setGooddescribe(String gooddescribe) {
		this.gooddescribe = gooddescribe;
	}
	
}
