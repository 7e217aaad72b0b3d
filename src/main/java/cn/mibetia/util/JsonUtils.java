/*
 * Getters over org.json that return a default (0, null or false) whenever the call throws, for
 * example for a missing key or a value of the wrong type.
 */
package cn.mibetia.util;

import org.json.JSONObject;

public class JsonUtils {
	public static int getInt(JSONObject jo, String key) {
		int val = 0;
		try {
			val = jo.getInt(key);
		} catch (Exception e) {
		}
		return val;
	}

	public static long getLong(JSONObject jo, String key) {
		long val = 0;
		try {
			val = jo.getLong(key);
		} catch (Exception e) {
		}
		return val;
	}

	public static String getString(JSONObject jo, String key) {
		String val = null;
		try {
			val = jo.getString(key);
		} catch (Exception e) {
		}
		return val;
	}

	/**
	 * Goes through getInt, so any nonzero value getInt can read is true, and anything it cannot
	 * read, including a missing key, gives 0 and so false.
	 */
	public static boolean getBoolean(JSONObject jo, String key) {
		boolean state = false;
		try {
			int _state = JsonUtils.getInt(jo, key);
			if (_state != 0) {
				return true;
			}
		} catch (Exception e) {
		}
		return state;
	}

	public static double getDouble(JSONObject jo, String key){
		double val = 0;
		try {
			val = jo.getDouble(key);
		} catch (Exception e) {
		}
		return val;
	}
}
