/*
 * Holds one video entry read from a JSON object: its url, preview picture and title, none of which
 * change after construction.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class VideoItem implements Serializable {

	private String url;
	private String pic;
	private String title;

	public VideoItem(JSONObject jo) {
		url = JsonUtils.getString(jo, "url");
		pic = JsonUtils.getString(jo, "pic");
		title = JsonUtils.getString(jo, "title");
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

}
