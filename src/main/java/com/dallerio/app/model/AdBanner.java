/*
 * Holds one advertising banner read from a server JSON object. The constructor copies each
 * lower-case key into a field and also keeps the whole object as text, and the getters hand those
 * values back. Tag colour is the only field that can be changed after construction.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class AdBanner implements Serializable{

	private int id;
	private String imgUrl;
	private String title;
	private String contentUrl;
	private int toType;
	private int adImgId;
	private int adPlaceType;
	private String data;
	private String rawJson;
	
	private String tagName;
	private String tagColor;
	
	private String description;
	
	public AdBanner(JSONObject json){
		// The text is captured before any field is read, so getRawJson returns the passed object
		// in serialized form, including keys this class does not map into fields.
		rawJson = json.toString();
		id = JsonUtils.getInt(json, "id");
		imgUrl = JsonUtils.getString(json, "imgurl");
		title = JsonUtils.getString(json, "title");
		contentUrl = JsonUtils.getString(json, "contenturl");
		toType = JsonUtils.getInt(json, "totype");
		adImgId = JsonUtils.getInt(json, "adimgid");
		adPlaceType = JsonUtils.getInt(json, "adplacetype");
		data = JsonUtils.getString(json, "data");
		tagName = JsonUtils.getString(json, "tagname");
		tagColor = JsonUtils.getString(json, "tagcolor");
		description = JsonUtils.getString(json, "description");
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getToType() {
		return toType;
	}

	public int getAdImgId() {
		return adImgId;
	}

	public String getData() {
		return data;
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

	public String getDescription() {
		return description;
	}

	public String getRawJson() {
		return rawJson;
	}
	
	
	
}
