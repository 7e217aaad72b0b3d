/*
 * AES using a 16-character key taken as ASCII bytes and the provider's default mode for the bare
 * "AES" transformation. encrypt returns lowercase hex ciphertext and decrypt takes hex back. Both
 * return null for a null key or a key of the wrong length.
 */
package cn.mibetia.util.crypto.impl;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

	/**
	 * Never throws: bad hex, a wrong key or padding errors are printed and give null.
	 */
	public static String decrypt(String data, String key) {
		// data为十六进制密文，key为16位密钥

		try {
			if (key == null) {
				System.out.print("Key为空null");

				return null;
			}
			// 判断长度
			if (key.length() != 16) {
				System.out.print("Key长度不是16位");

				return null;
			}
			byte[] raw = key.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// Odd-length hex makes hexToBytes return null; doFinal then throws inside the inner
			// try, and null is returned.
			byte[] encrypted1 = hexToBytes(data);// 先把十六进制转为字节
			try {
				byte[] original = cipher.doFinal(encrypted1);

				String originalString = new String(original);
				return originalString;
			} catch (Exception e) {
				System.out.println(e.toString());

				return null;
			}
		} catch (Exception e) {
			System.out.println(e.toString());

			return null;
		}
	}

	/**
	 * Unlike decrypt, cipher failures propagate here as checked exceptions.
	 */
	public static String encrypt(String data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		if (key == null) {
			System.out.print("Key为空null");
			return null;
		}
		// 判断长度
		if (key.length() != 16) {
			System.out.print("Key长度不是16位");
			return null;
		}
		byte[] raw = key.getBytes("ASCII");
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(data.getBytes());

		// bytesToHex produces uppercase, so the result is lowercased here.
		String datestring = (bytesToHex(encrypted)).toLowerCase();
		return datestring;

	}

	// 十六进制字符串转字节数组
	public static byte[] hexToBytes(String hex) {
		// Each pair of hex digits becomes one byte; for example, "ff" parses to 255 and the cast
		// makes it -1. A non-hex character makes parseInt throw NumberFormatException.
		if (hex == null)
			return null;

		int len = hex.length();

		if (len % 2 == 1)
			return null;

		int count = len / 2;

		byte[] rval = new byte[count];
		String tmp;

		for (int i = 0; i != count; i++) {
			tmp = hex.substring(2 * i, 2 * i + 2);
			rval[i] = (byte) Integer.parseInt(tmp, 16);
		}

		return rval;
	}

	/**
	 * Masking with 0xFF maps negative bytes into 0-255, and single digits get a leading 0, so -1
	 * gives "ff" and 10 gives "0a"; the whole string is then uppercased.
	 */
	public static String bytesToHex(byte[] bytes) {

		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < bytes.length; n++) {
			stmp = Integer.toHexString(bytes[n] & 0xFF);
			sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
		}
		return sb.toString().toUpperCase();
	}

}
