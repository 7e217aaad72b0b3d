/*
 * Converts between JSON text and objects through one Gson held by a lazily created instance.
 * Neither conversion throws: each prints any exception and returns a fallback.
 */
package com.dallerio.app.model;

/**
 * Lazily created single instance that wraps one shared Gson object.
 */
public class GsonUtil {

	private com.google.gson.Gson gson = new com.google.gson.Gson();

	private static GsonUtil instance;

	private GsonUtil() {}

	public static GsonUtil getInstance() {
		if (instance == null) {
			instance = new GsonUtil();
		}

		return instance;
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		// Stays null when parsing fails.
		T obj = null;
		try {
			obj = gson.fromJson(json, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String toJson(Object object) {
		// A failed serialization returns this initial empty string.
		String json = "";
		try {
			json = gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
