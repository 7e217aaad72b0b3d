/*
 * Read-only summary of one app's gift packs, filled once from a JSON object by the constructor.
 * There are no setters, so the values never change after construction.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class AppGiftInfo {

	private int appId;
	private String appName;
	private String icon;
	private int totalGiftNums;
	private int todayGiftNums;
	private String bestNewGiftName;
	
	public AppGiftInfo(JSONObject json){
		appId = JsonUtils.getInt(json, "appid");
		appName = JsonUtils.getString(json, "appname");
		icon = JsonUtils.getString(json, "icon");
		// Both counts are stored as read; nothing here checks that today's count stays within the
		// total.
		totalGiftNums = JsonUtils.getInt(json, "totalgiftnums");
		todayGiftNums = JsonUtils.getInt(json, "todaygiftnums");
		bestNewGiftName = JsonUtils.getString(json, "bestnewgiftname");
	}

	public int getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getIcon() {
		return icon;
	}

	public int getTotalGiftNums() {
		return totalGiftNums;
	}

	public int getTodayGiftNums() {
		return todayGiftNums;
	}

	public String getBestNewGiftName() {
		return bestNewGiftName;
	}
	
	
	
}
