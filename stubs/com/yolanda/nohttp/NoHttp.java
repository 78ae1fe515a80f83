/* Stand-in for NoHttp (not served by any registry): string requests and their queue. */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {

	/**
	 * Does nothing here, while the library sets up its configuration.
	 */
	public static void initialize(Context context) {
	}

	public static RequestQueue newRequestQueue() {
		return new RequestQueue();
	}

	public static Request<String> createStringRequest(String url, RequestMethod method) {
		return new Request<String>(url, method);
	}
}
