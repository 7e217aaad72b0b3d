/*
 * Builds a tree of tags from nested JSON: each node reads its own id, name, color and image, then
 * calls the same constructor recursively to build one child node per object in its tags array.
 */
package com.dallerio.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * <h1>游戏标签</h1>
 */
public class TagNode implements Serializable {

	private int tagId;
	private String tagName;
	private String tagColor;
	private String tagImg;
	private List<TagNode> children;

	public TagNode(JSONObject jo) {
		tagId = JsonUtils.getInt(jo, "tagid");
		tagName = JsonUtils.getString(jo, "tagname");
		tagColor = JsonUtils.getString(jo, "tagcolor");
		tagImg = JsonUtils.getString(jo, "tagimg");
		// children stays null, not an empty list, for a leaf with no tags array. If one child
		// entry is not an object, getJSONObject throws, and the remaining siblings are dropped
		// while the earlier ones stay.
		try {
			JSONArray ja = jo.getJSONArray("tags");
			if (ja != null) {
				children = new ArrayList<TagNode>();
				for (int i = 0; i < ja.length(); i++) {
					children.add(new TagNode(ja.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
		}
	}

	public int getTagId() {
		return tagId;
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

	public String getTagImg() {
		return tagImg;
	}

	public List<TagNode> getChildren() {
		return children;
	}

	// GameListActivity reads the tag under short names: a() the id, b() the name, e() the children.
	public int a() {
		return tagId;
	}

	public String b() {
		return tagName;
	}

	public List<TagNode> e() {
		return children;
	}

}
