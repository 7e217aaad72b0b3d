/*
 * Small app identity holder that can be built empty, from explicit values, or from a JSON object.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class AppInfo {

	private int appId;
	private String appName;
	private String icon;
	
	/**
	 * Leaves the id at 0 and both strings null.
	 */
	public AppInfo() {}
	
	public AppInfo(int id,String appName,String icon){
		this.appId=id;
		this.appName=appName;
		this.icon=icon;
	}
	
	public AppInfo(JSONObject json){
		appId = JsonUtils.getInt(json, "appid");
		appName = JsonUtils.getString(json, "appname");
		icon = JsonUtils.getString(json, "icon");
	}

	
	public String getAppName() {
		return appName;
	}

	public String getIcon() {
		return icon;
	}
	
}
