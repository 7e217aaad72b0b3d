/*
 * Holds a hex-encoded image string from JSON; toBitmap turns it into bytes with decodeHex and
 * hands them to BitmapFactory.
 */
package com.dallerio.app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class ValidCode {

	private String validCode;

	public ValidCode(JSONObject json) {
		validCode = JsonUtils.getString(json, "validcode");
	}

	public Bitmap toBitmap() {
		// Returns null for an empty string, undecodable hex, or bytes BitmapFactory cannot decode,
		// since it returns null then.
		if (validCode == null || validCode.length() == 0)
			return null;

		byte[] data = decodeHex(validCode);
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return null;
	}

	/**
	 * 解十六进制字符串到byte数组，不使用apache-commons包中的工具
	 */
	public static byte[] decodeHex(String hexText) {
		if (hexText == null)
			return null;

		hexText = hexText.trim();
		int len = hexText.length();
		// An odd length cannot split into pairs, so three characters return null at once.
		if (len == 0 || len % 2 == 1)
			return null;

		byte[] bytes = new byte[len / 2];
		try {
			for (int i = 0; i < hexText.length(); i += 2) {
				int j = i / 2;
				// Each pair is parsed as a hex int and cast to byte, so "7f" gives 127 and "ff"
				// gives 255, stored as -1; a non-hex pair throws and the catch returns null.
				bytes[j] = (byte) Integer.decode("0X" + hexText.substring(i, i + 2)).intValue();
			}
		} catch (Exception ex) {
			bytes = null;
		}
		return bytes;
	}
}
