/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a forward geocode's outcome. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
