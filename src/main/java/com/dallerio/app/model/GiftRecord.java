/*
 * Serializable, read-only record that links one claim to a gift pack, filled once from a JSON
 * object.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class GiftRecord implements Serializable{

	private int recordId;
	private long giftPackId;
	private String packCode;
	private int status;
	private String info;
	private int getType;
	
	public GiftRecord(JSONObject json){
		this.recordId = JsonUtils.getInt(json, "recordid");
		// The pack id is read with getLong to match the long field, while recordId here is read
		// and stored as an int.
		this.giftPackId = JsonUtils.getLong(json, "giftpackid");
		this.packCode = JsonUtils.getString(json, "packcode");
		this.status = JsonUtils.getInt(json, "status");
		this.info = JsonUtils.getString(json, "info");
		this.getType = JsonUtils.getInt(json, "gettype");
	}

	public int getRecordId() {
		return recordId;
	}

	public long getGiftPackId() {
		return giftPackId;
	}

	public String getPackCode() {
		return packCode;
	}

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public int getGetType() {
		return getType;
	}
	
	
	
}
