/*
 * Wraps one SharedPreferences file. Strings are stored Base64-encoded and decoded on read as
 * UTF-8, while booleans are stored as they are. A single lazily created instance is shared by the
 * whole process.
 */
package cn.mibetia.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mibetia.util.crypto.impl.Base64Util;

/**
 * 封装SharedPreferences实现
 */
public class PrefsStore {

	private static PrefsStore instance = null;

	/**
	 * Double-checked creation: only the first call's context and storeName are used, and later
	 * calls get the same instance whatever they pass.
	 */
	public static PrefsStore getInstance(Context context, String storeName) {
		if (instance == null) {
			synchronized (PrefsStore.class) {
				if (instance == null) {
					instance = new PrefsStore(context, storeName);
				}
			}
		}
		return instance;
	}

	private SharedPreferences prefs;

	private PrefsStore(Context context, String storeName) {
		if (StringUtils.isEmpty(storeName)) {
			storeName = "DallerioSharedPreferences";
		}
		prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
	}

	public void putString(String name, String value) {
		String storedValue = value;
		if (!StringUtils.isEmpty(value)) {
			// Null or empty values are stored without encoding, and getString returns those as
			// empty or as the default.
			storedValue = String.valueOf(Base64Util.encode(value.getBytes()));
		}
		// commit() writes synchronously, and its result is ignored.
		prefs.edit().putString(name, storedValue).commit();
	}

	/**
	 * With a default given, a missing, empty or exactly-default stored value returns the default,
	 * and so does a value that fails to decode. Without a default, a missing or empty value gives
	 * "" and an undecodable value is returned raw.
	 */
	public String getString(String name, String... defvalue) {
		if (defvalue.length > 0) {
			String rval = prefs.getString(name, defvalue[0]);
			if (StringUtils.isEmpty(rval) || rval.equals(defvalue[0])) {
				return defvalue[0];
			} else {
				try {
					return new String(Base64Util.decode(rval.toCharArray()),
							"UTF-8");
				} catch (Exception e) {
					return defvalue[0];
				}

			}
		} else {
			String rval = prefs.getString(name, "");
			if (StringUtils.isEmpty(rval)) {
				return "";
			} else {
				try {
					return new String(Base64Util.decode(rval.toCharArray()),
							"UTF-8");
				} catch (Exception e) {
					return rval;
				}

			}
		}

	}

	public void putBoolean(String name, Boolean value) {
		prefs.edit().putBoolean(name, value).commit();
	}

	public boolean contains(String name) {
		return prefs.contains(name);
	}
}
