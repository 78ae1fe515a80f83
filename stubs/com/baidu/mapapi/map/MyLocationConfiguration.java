/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): how the rider's location shows. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	/**
	 * This stub drops all three arguments, while the SDK keeps them for drawing the location.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
	}
}
