/*
 * Callback given the wheel and the index of the clicked item.
 */
package com.evlarix.ui.pickaddress.wheel.widget.views;

public abstract interface OnWheelClickedListener {
	public abstract void onItemClicked(WheelView wheel,
			int itemIndex);
}
