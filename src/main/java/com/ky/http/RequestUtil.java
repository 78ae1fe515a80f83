/*
 * Builds the envelope for a business call: the service name and its parameters go in "d", and "e"
 * and "tok" tell how that part is encoded.
 */
package com.ky.http;

import org.json.JSONException;
import org.json.JSONObject;

import com.ky.util.TokenUtil;

/**
 * The envelope BaseRequest posts. PLAIN sends "biz" as it is; DES sends "d" encrypted under a key
 * derived from a fresh token "tok". RequestProtocol wraps a business call: "d" holds the service
 * name and its parameters, so the server can route on the service.
 */
public class RequestUtil {

	public static final String DES = "DES";
	public static final String PLAIN = "PLAIN";

	/**
	 * For example service "x" with params {"a":1} gives
	 * {"e":"DES","tok":…,"d":{"service":"x","biz":{"a":1}}}.
	 */
	public static JSONObject RequestProtocol(String service, JSONObject params) throws JSONException {
		JSONObject d = new JSONObject();
		d.put("service", service);
		d.put("biz", params);
		JSONObject envelope = new JSONObject();
		envelope.put("e", DES);
		// A new random token on every call.
		envelope.put("tok", TokenUtil.randomToken());
		envelope.put("d", d);
		return envelope;
	}
}
