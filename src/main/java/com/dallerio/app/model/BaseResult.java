/*
 * Reads a minimal status-and-message reply, and a null object leaves status at 0 and msg null.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class BaseResult {

	private int status;
	private String msg;

	public BaseResult(JSONObject jo) {
		if (jo != null) {
			status = JsonUtils.getInt(jo, "status");
			msg = JsonUtils.getString(jo, "msg");
		}
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

}
