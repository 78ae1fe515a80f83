/*
 * Converts beans to and from JSON with one shared Jackson mapper, and turns its text output into
 * org.json objects.
 */
package com.ky.util;

import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/** Beans to and from JSON through Jackson 1.x, which reads the beans' annotations. */
public class JsonHelper {

	/**
	 * Unknown properties in the text are ignored rather than failing the parse.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** Null when the text does not parse into the class. */
	public static <T> T parseJson(String json, Class<T> clazz) {
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Null when the object cannot be written. */
	public static JSONObject toJson(Object bean) {
		try {
			// Written as text, then parsed back into org.json, so the result is a new object
			// detached from the bean.
			return new JSONObject(MAPPER.writeValueAsString(bean));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONArray toJsonArray(List<?> list) {
		try {
			return new JSONArray(MAPPER.writeValueAsString(list));
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other two methods, failure gives an empty array, not null.
			return new JSONArray();
		}
	}
}
