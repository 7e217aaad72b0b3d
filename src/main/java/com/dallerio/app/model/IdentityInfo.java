/*
 * Holds a person's identity details parsed from JSON: the realname, idnum and address strings,
 * read through JsonUtils and only readable afterward, as there are no setters.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class IdentityInfo {

	private String realName;
	private String idNum;
	private String address;

	public IdentityInfo(JSONObject json) {
		realName = JsonUtils.getString(json, "realname");
		idNum = JsonUtils.getString(json, "idnum");
		address = JsonUtils.getString(json, "address");
	}

	public String getRealName() {
		return realName;
	}

	public String getIdNum() {
		return idNum;
	}

	public String getAddress() {
		return address;
	}

}
