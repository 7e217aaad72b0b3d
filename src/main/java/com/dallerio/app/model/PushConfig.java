package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * Configuration that holds only the BaseInitConfig fields plus the push interval.
 */
public class PushConfig extends BaseInitConfig {

	private int pushInterval;

	public PushConfig(JSONObject json) {
		super(json);
		this.pushInterval = JsonUtils.getInt(json, "pushinterval");
	}

	public int getPushInterval() {
		return pushInterval;
	}

	public UserInfo getUserSession() {
		return userInfo;
	}

	public int getDeviceId() {
		return adShowTime;
	}

}
