/*
 * Holds a download target parsed from JSON: a type code, the URL and an md5 string, all fixed once
 * the constructor has run.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class DownloadInfo {

	private int toType;
	private String downloadUrl;
	private String md5;
	
	public DownloadInfo(JSONObject json){
		toType = JsonUtils.getInt(json, "totype");
		downloadUrl = JsonUtils.getString(json, "downloadurl");
		md5 = JsonUtils.getString(json, "md5");
	}

	public int getToType() {
		return toType;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getMd5() {
		return md5;
	}
	
	
	
}
