/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): with no address service here, a point is named by its coordinates. */
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		// The address is the point's coordinates to five places, for example "39.90000,
		// 116.40000", where the Baidu service returns a place name.
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US, "%.5f, %.5f",
				option.location.latitude, option.location.longitude));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
