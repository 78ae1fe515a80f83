/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): marker images from resources. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
