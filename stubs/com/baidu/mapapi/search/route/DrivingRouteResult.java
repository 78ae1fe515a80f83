/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a driving route search's outcome. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
