/* Plain stand-in for the Baidu location SDK (a location service, not rebuilt): a fix, taken from Android's Location. */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	/**
	 * Returns Android's WGS-84 values unchanged, whereas the Baidu SDK converts them to the system
	 * set by setCoorType.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
