/*
 * Decides whether a server reply counts as a success.
 */
package com.ky.http;

import org.json.JSONObject;

public class ResponseUtil {

	/** A reply succeeded when its returnCode is 1. */
	public static boolean isSucc(JSONObject result) {
		// A null reply, or one with no returnCode or a non-numeric returnCode, reads as 0 and so
		// fails.
		return result != null && result.optInt("returnCode") == 1;
	}
}
