/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a biking route search's outcome. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
	final List<BikingRouteLine> lines = new ArrayList<BikingRouteLine>();

	public List<BikingRouteLine> getRouteLines() {
		return lines;
	}
}
