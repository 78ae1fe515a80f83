/*
 * Static helpers: a null-or-empty check, and a kilometre to mile conversion in which 10 km gives
 * about 6.21 miles.
 */
package com.evlarix.utils;

public class StringUtils {

	private static final double MILES_PER_KM = 0.621371;

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Kilometres (or km/h) in miles (or mile/h). */
	public static double toMile(double km) {
		return km * MILES_PER_KM;
	}
}
