/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a view shown at a point. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;

	/**
	 * yOffset is dropped here, whereas Baidu lifts the window by it.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
	}
}
