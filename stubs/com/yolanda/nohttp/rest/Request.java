/* Stand-in for NoHttp (not served by any registry): one request that can be cancelled. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

public class Request<T> {

	final String url;
	final RequestMethod method;
	volatile boolean canceled;

	public Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public void cancel() {
		canceled = true;
	}
}
