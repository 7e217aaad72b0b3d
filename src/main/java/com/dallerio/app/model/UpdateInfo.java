/*
 * Update notice read from JSON, read-only once the constructor has run.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class UpdateInfo {

	private int status;
	private String title;
	private String content;
	private String downloadUrl;
	private int versionId;
	private String versionCode;
	
	public UpdateInfo(JSONObject json){
		this.status = JsonUtils.getInt(json, "status");
		this.title = JsonUtils.getString(json, "title");
		this.content = JsonUtils.getString(json, "content");
		this.downloadUrl = JsonUtils.getString(json, "downloadurl");
		// The version is held twice, versionid as a number and versioncode as a string, each read
		// from its own key with no check that they agree.
		this.versionId = JsonUtils.getInt(json, "versionid");
		this.versionCode = JsonUtils.getString(json, "versioncode");
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getVersionId() {
		return versionId;
	}

	public String getVersionCode() {
		return versionCode;
	}
	
	
}
