/*
 * Holds one activity banner parsed from a JSON object: the JSON constructor copies the title,
 * actpic and acturl strings through JsonUtils, while the empty constructor leaves all three null.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class ActivityBanner {
	private String title;
	private String actPic;
	private String actUrl;

	public ActivityBanner(){
	    
	}
	
	public ActivityBanner(JSONObject json) {
		title = JsonUtils.getString(json, "title");
		actPic = JsonUtils.getString(json, "actpic");
		actUrl = JsonUtils.getString(json, "acturl");
	}

	public String getActPic() {
		return actPic;
	}

	public String getActUrl() {
		return actUrl;
	}

}
