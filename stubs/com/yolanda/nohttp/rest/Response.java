/* Stand-in for NoHttp (not served by any registry): a response body. */
package com.yolanda.nohttp.rest;

public class Response<T> {

	private final T result;

	Response(T result) {
		this.result = result;
	}

	public T get() {
		return result;
	}
}
