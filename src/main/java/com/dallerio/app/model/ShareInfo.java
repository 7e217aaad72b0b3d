/*
 * Share content that can be built empty and filled through setters, or read from JSON. The text
 * getters replace null with an empty string, so callers get a usable string even when a field was
 * never set.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class ShareInfo implements Serializable{

	private int shareId;
	private int modelType; //分享的类型
	private String title;  //分享的标题
	private String content;//分享的内容
	private String icon;//分享的图标
	private String url;//服务端返回的
	private String extra;//分享的额外信息
	
	public ShareInfo(){
		
	}
	
	/**
	 * Only modeltype, title, icon, url and content are read here. shareId stays 0 and extra stays
	 * null, which getExtra reports as an empty string.
	 */
	public ShareInfo(JSONObject json){
		modelType = JsonUtils.getInt(json, "modeltype");
		title = JsonUtils.getString(json, "title");
		icon  = JsonUtils.getString(json, "icon");
		url = JsonUtils.getString(json, "url");
		content = JsonUtils.getString(json, "content");
	}
	
	public int getShareId() {
		return shareId;
	}
	public void setShareId(int shareId) {
		this.shareId = shareId;
	}
	public int getModelType() {
		return modelType;
	}
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}
	public String getTitle() {
		return title == null ? "" : title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content == null ? "" : content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIcon() {
		return icon == null ? "" : icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUrl() {
		return url == null ? "" : url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	
	public String getExtra() {
		return extra == null ? "" : extra;
	}

	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	
	
}
