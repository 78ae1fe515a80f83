/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): adds a set of overlays to the map. */
package com.baidu.mapapi.overlayutil;

import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;

public abstract class OverlayManager {
	protected final BaiduMap mBaiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			mBaiduMap.addOverlay(options);
		}
	}

	/**
	 * Does nothing here, while the Baidu version moves the map to fit the added overlays.
	 */
	public void zoomToSpan() {
	}
}
