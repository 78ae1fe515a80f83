/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): geocode callbacks. */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
