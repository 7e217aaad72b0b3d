/*
 * Holds the home page target read from JSON as a type code plus a data string.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class HomePage {

	private int toType;
	private String data;
	
	public HomePage(JSONObject json){
		this.toType = JsonUtils.getInt(json, "totype");
		this.data = JsonUtils.getString(json, "data");
	}

	public int getToType() {
		return toType;
	}

	public String getData() {
		return data;
	}
	
	
}
