/*
 * Encrypts and decrypts text with triple DES and carries the bytes as Base64.
 */
package com.ky.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * The request protocol's encoding of "d": triple DES (ECB, PKCS5 padding) under the 24-character
 * key that TokenUtil.tokenDesSecretKey derives from the token, carried as Base64 text.
 */
public class DES {

	/**
	 * ECB encrypts each 8-byte block on its own, so the same plaintext under the same key always
	 * gives the same output.
	 */
	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	public static String encryptDES(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// The key's UTF-8 bytes are the raw key, so a key that is not exactly 24 bytes long makes
		// init throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
		// NO_WRAP keeps the Base64 output on one line with no line breaks.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptDES(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
		// Wrong key or damaged text throws, usually from padding checks in doFinal; callers get
		// the exception.
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}
}
