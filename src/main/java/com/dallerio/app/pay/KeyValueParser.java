/*
 * Splits a string of the form key=value&key=value into a map when constructed, then answers
 * lookups by key.
 */
package com.dallerio.app.pay;

import android.util.Log;

import java.util.HashMap;

/**
 * 解析 key=value&key=value 形式的字符串
 */

public class KeyValueParser {
	private static final String TAG = "a";
	private String separator = "&";
	private HashMap<String, String> params;

	public KeyValueParser(String result) {
		params = new HashMap<String, String>();

		if (result != null && result.length() > 0) {
			String[] paramsStr = result.split(separator);
			if (paramsStr.length > 0) {
				for (String p : paramsStr) {
					String[] info = p.split("=");
					// Pieces without exactly two parts are logged and dropped. "a=b=c" splits into
					// three parts, and "a=" gives only one because split drops the trailing empty
					// string. "=b" is kept, under an empty key.
					if (info.length == 2) {
						params.put(info[0], info[1]);
					} else {
						Log.w(TAG, "数据有误:" + info);
					}
				}
			}
		}
	}

	/**
	 * A null key, or a key that was never parsed, gives null.
	 */
	public String get(String key) {
		if (key == null || params == null) {
			return null;
		}
		return params.get(key);
	}
}
