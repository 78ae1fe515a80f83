/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): status changes: new status, new centre, zoom in and out. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(final MapStatus next) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status) {
				return new MapStatus(next.zoom, next.target != null ? next.target : status.target);
			}
		};
	}

	public static MapStatusUpdate newLatLng(final LatLng target) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status) {
				return new MapStatus(status.zoom, target);
			}
		};
	}

	public static MapStatusUpdate zoomIn() {
		return zoomBy(1);
	}

	public static MapStatusUpdate zoomOut() {
		return zoomBy(-1);
	}

	private static MapStatusUpdate zoomBy(final float delta) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status) {
				// Zoom is not bounded here, unlike Baidu, which keeps it within its supported
				// levels.
				return new MapStatus(status.zoom + delta, status.target);
			}
		};
	}
}
