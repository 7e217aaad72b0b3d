/*
 * Returns the SHA-1 digest of text's UTF-8 bytes as 40 lowercase hex characters. One cached
 * MessageDigest is reused under the class lock, and digest() resets it for the next call.
 */
package cn.mibetia.util.crypto.impl;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

	private static MessageDigest digest;

	public static synchronized String sha1(String text) {
		// Returns null if SHA-1 cannot be obtained, and the next call tries again.
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				return null;
			}
		}

		try {
			digest.update(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			digest.update(text.getBytes(), 0, text.length());
		}

		String str;
		str = toHex(digest.digest());
		return str;

	}

	private static String toHex(byte[] bytes) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			// Adding 256 forces three hex digits and substring(1) drops the first, so 10 becomes
			// "10a" and then "0a".
			ret.append(Integer.toString((bytes[i] & 255) + 256, 16).substring(1));
		}

		return ret.toString();
	}
}
