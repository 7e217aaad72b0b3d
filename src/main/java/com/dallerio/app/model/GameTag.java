/*
 * Holds one game tag read from a JSON object: an id, a name and a color, and only the color can be
 * replaced afterwards, through setTagColor.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * <h1>游戏标签</h1>
 */
public class GameTag implements Serializable {

	private int tagId;
	private String tagName;
	private String tagColor;

	public GameTag(JSONObject jo) {
		tagId = JsonUtils.getInt(jo, "tagid");
		tagName = JsonUtils.getString(jo, "tagname");
		tagColor = JsonUtils.getString(jo, "tagcolor");
	}

	public String getTagName() {
		return tagName;
	}

	public String getTagColor() {
		return tagColor;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}

}
