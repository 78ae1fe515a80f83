/* Stand-in for andbase's response listener (library not served by any registry): the callbacks
 * AbHttpClient calls on the main thread. */
package com.ab.http;

public abstract class AbHttpResponseListener {

	public void onStart() {
	}

	/** The response body, or null when the server sent none. */
	public abstract void onFinish(String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);
}
