/*
 * Serializable description of one payment option, read from a JSON object by the constructor and
 * returned unchanged by the getters. PayInfo builds a list of these from its paytype array.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class PayType implements Serializable{

	private int typeId;
	private String name;
	private String icon;
	private String remark;
	
	public PayType(JSONObject json){
		this.typeId = JsonUtils.getInt(json, "typeid");
		this.name = JsonUtils.getString(json, "name");
		this.icon = JsonUtils.getString(json, "icon");
		this.remark = JsonUtils.getString(json, "remark");
	}

	public int getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getRemark() {
		return remark;
	}
	
	
	
	
}
