/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a marker image. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
