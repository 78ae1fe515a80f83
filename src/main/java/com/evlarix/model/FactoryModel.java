/*
 * Mutable name and value pair for one factory setting; value is a plain int, and nothing here
 * enforces the 0 to 255 range.
 */
package com.evlarix.model;

/** One factory setting row: its name and its value (0 to 255). */
public class FactoryModel {
	private String name;
	private int value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
