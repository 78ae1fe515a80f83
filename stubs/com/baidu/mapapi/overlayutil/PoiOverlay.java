/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): points of interest (none are searched here). */
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;

public class PoiOverlay extends OverlayManager {
	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// The list is always empty, so nothing is drawn, unlike the Baidu overlay.
		return new ArrayList<OverlayOptions>();
	}
}
