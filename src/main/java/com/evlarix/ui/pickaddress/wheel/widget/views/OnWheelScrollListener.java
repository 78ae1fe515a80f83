/*
 * Paired callbacks marking the start and the end of a wheel's scrolling.
 */
package com.evlarix.ui.pickaddress.wheel.widget.views;

public abstract interface OnWheelScrollListener {
	public abstract void onScrollingStarted(WheelView wheel);

	public abstract void onScrollingFinished(WheelView wheel);
}
