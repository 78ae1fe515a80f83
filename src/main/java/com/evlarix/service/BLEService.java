/*
 * Exposes a static connection flag that starts true and is never changed here.
 */
package com.evlarix.service;

public class BLEService {
	private static boolean isConnect = true;

	public static boolean isConnect() {
		return isConnect;
	}

}
