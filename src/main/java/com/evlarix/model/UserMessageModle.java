/*
 * Immutable message record: the constructor sets all four fields once, and they are only read
 * afterwards.
 */
package com.evlarix.model;

/** A message to the rider: when, title, text and read state. */
public class UserMessageModle {
	/**
	 * The date is held as a long number, not as formatted text; formatting is left to whatever
	 * displays it.
	 */
	private long date;
	private String title;
	private String content;
	/**
	 * The state is free text, and nothing here limits which values it takes.
	 */
	private String state;

	public UserMessageModle(long date, String title, String content, String state) {
		this.date = date;
		this.title = title;
		this.content = content;
		this.state = state;
	}

	public long getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getState() {
		return state;
	}
}
