/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): with no route service here, a walk is the straight line between its ends. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		WalkingRouteLine line = new WalkingRouteLine();
		// Nothing is searched: the two ends become the only steps, while the Baidu service returns
		// the walked path.
		line.getAllStep().add(new WalkingRouteLine.WalkingStep(new RouteNode(option.from.location), "start"));
		line.getAllStep().add(new WalkingRouteLine.WalkingStep(new RouteNode(option.to.location), "end"));
		final WalkingRouteResult result = new WalkingRouteResult();
		result.lines.add(line);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
