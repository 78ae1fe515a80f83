/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): draws a cycling route (its steps carry no points here). */
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.BikingRouteLine;

public class BikingRouteOverlay extends OverlayManager {
	public BikingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * The route is dropped, so nothing is drawn, unlike the Baidu overlay, which draws it.
	 */
	public void setData(BikingRouteLine route) {
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return new ArrayList<OverlayOptions>();
	}
}
