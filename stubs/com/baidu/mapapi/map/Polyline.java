/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a line through points. */
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {
	final List<LatLng> points;
	final int color;
	final int width;

	Polyline(List<LatLng> points, int color, int width) {
		this.points = points;
		this.color = color;
		this.width = width;
	}
}
