/*
 * Carries per-request options: whether a progress dialog shows, its text and the read timeout in
 * milliseconds.
 */
package com.ky.http;

/** How one request runs: whether a progress dialog shows, its text, and the read timeout. */
public class HttpSetting {

	private final boolean showProg;
	private String content;
	/**
	 * 15 000 ms unless changed; nothing in this class changes it or sets content, so content stays
	 * null.
	 */
	private int timeout = 15 * 1000;

	public HttpSetting(boolean showProg) {
		this.showProg = showProg;
	}

	public boolean isShowProg() {
		return showProg;
	}

	public String getContent() {
		return content;
	}

	public int getTimeout() {
		return timeout;
	}
}
