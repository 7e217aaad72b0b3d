/*
 * One activity entry parsed from JSON: a title, a totype integer and a todata string, each read
 * through JsonUtils and never changed afterward.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class ActivityItem {
	private String title;
	private int toType;
	private String toData;

	public ActivityItem(JSONObject json) {
		title = JsonUtils.getString(json, "title");
		toType = JsonUtils.getInt(json, "totype");
		toData = JsonUtils.getString(json, "todata");
	}

	public String getTitle() {
		return title;
	}

	public int getToType() {
		return toType;
	}

	public String getToData() {
		return toData;
	}

}
