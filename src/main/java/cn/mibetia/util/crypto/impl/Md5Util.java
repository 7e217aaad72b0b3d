/*
 * Returns the MD5 digest of str's default-charset bytes as 32 lowercase hex characters, or "" if
 * MD5 is unavailable.
 */
package cn.mibetia.util.crypto.impl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 信息摘要法
 */
public class Md5Util {

	public static String md5(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			byte[] bytes = messageDigest.digest();
			StringBuffer sbDes = new StringBuffer("");
			for (int n = 0; n < bytes.length; n++) {
				int b = bytes[n];
				// Shifts signed bytes into 0-255 and pads values under 16 with a 0, so -1 becomes
				// 255, "ff", and 10 becomes "0a".
				if (b < 0)
					b += 256;
				if (b < 16)
					sbDes.append("0");
				sbDes.append(Integer.toHexString(b));
			}
			str = sbDes.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}
}
