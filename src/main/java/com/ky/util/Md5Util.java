/*
 * Hashes text as UTF-8 with MD5 and returns lower-case hex.
 */
package com.ky.util;

import java.security.MessageDigest;

/** MD5 digest as 32 lower-case hex characters. */
public class Md5Util {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// The & 0xff stops negative bytes sign-extending, and %02x pads, so 0x0a becomes
				// "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on the platform, so any failure here is rethrown
			// unchecked; null text fails here too.
			throw new IllegalStateException(e);
		}
	}
}
