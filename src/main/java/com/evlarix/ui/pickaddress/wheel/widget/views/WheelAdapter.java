/*
 * Text-based item source giving a count, the text per index and a maximum length.
 */
package com.evlarix.ui.pickaddress.wheel.widget.views;

public abstract interface WheelAdapter {
	public abstract int getItemsCount();

	public abstract String getItem(int index);

	public abstract int getMaximumLength();
}
