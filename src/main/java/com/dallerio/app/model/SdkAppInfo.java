/*
 * Serializable description of one SDK app read from JSON. It keeps the whole source object as text
 * alongside the parsed fields.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class SdkAppInfo implements Serializable{

	private String rawJson;
	private String name;
	private String appId;
	private String appKey;
	private String icon;
	private int type;
	public SdkAppInfo(JSONObject json){
		// Calling toString first means a null json throws NullPointerException here, before any
		// field is set.
		rawJson = json.toString();
		this.name = JsonUtils.getString(json, "name");
		this.appId = JsonUtils.getString(json, "appid");
		this.appKey = JsonUtils.getString(json, "appkey");
		this.icon = JsonUtils.getString(json, "icon");
		this.type = JsonUtils.getInt(json, "type");
	}

	
	public int getType() {
		return type;
	}


	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getAppId() {
		return appId;
	}
	
	
	
}
