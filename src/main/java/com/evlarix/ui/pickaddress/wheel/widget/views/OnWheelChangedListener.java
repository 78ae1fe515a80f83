/*
 * Callback given the wheel plus its old and new integer values.
 */
package com.evlarix.ui.pickaddress.wheel.widget.views;

public abstract interface OnWheelChangedListener {
	public abstract void onChanged(WheelView wheel,
			int oldValue, int newValue);
}
