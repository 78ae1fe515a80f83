/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a transit route search's outcome. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
