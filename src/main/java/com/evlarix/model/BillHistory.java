/*
 * Maps one purchase row to table columns through the ORM annotations. The no-argument constructor
 * lets the ORM create an instance before it fills the fields. The full constructor sets every
 * column at once. Only some of the columns have getters.
 */
package com.evlarix.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * A paid calorie purchase, stored by the ORM in table BillHistory (BILLDBHelper). BillModle is its
 * older form.
 */
@Table(name = "BillHistory")
public class BillHistory {

	@Column(name = "_id")
	@Id
	private int id;
	@Column(name = "tradeNum")
	private String tradeNum;
	@Column(name = "date")
	private String date;
	/**
	 * Integer rather than int, so a missing calories value can stay null; getCalories then returns
	 * null, and unboxing that into an int would throw.
	 */
	@Column(name = "calories")
	private Integer calories;
	@Column(name = "buyerEmail")
	private String buyerEmail;
	@Column(name = "transactionNum")
	private String transactionNum;
	/**
	 * Price and state are kept as text, so any arithmetic or comparison on them needs parsing
	 * first.
	 */
	@Column(name = "price")
	private String price;
	@Column(name = "state")
	private String state;

	public BillHistory() {
	}

	public BillHistory(int id, String tradeNum, String date, Integer calories, String buyerEmail,
			String transactionNum, String price, String state) {
		this.id = id;
		this.tradeNum = tradeNum;
		this.date = date;
		this.calories = calories;
		this.buyerEmail = buyerEmail;
		this.transactionNum = transactionNum;
		this.price = price;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public Integer getCalories() {
		return calories;
	}

	public String getPrice() {
		return price;
	}

	public String getState() {
		return state;
	}
}
