/* Stand-in for andbase's AbRequestParams (library not served by any registry): form fields. */
package com.ab.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}
}
