/*
 * Parses a server reply envelope once, at construction, into read-only fields: status, error code
 * and message, session id, token, region code, and the nested data object that callers parse
 * further.
 */
package com.dallerio.app.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class ApiResponse {

	private int status;
	private int errorCode;
	private String errorMsg;
	private String sessionId;
	private String token;
	private String regionCode;
	private JSONObject data;

	public ApiResponse(JSONObject jo, String tag) {
		status = JsonUtils.getInt(jo, "status");
		errorCode = JsonUtils.getInt(jo, "errorcode");
		errorMsg = JsonUtils.getString(jo, "errormsg");
		sessionId = JsonUtils.getString(jo, "sessionid");
		token = JsonUtils.getString(jo, "token");
		regionCode = JsonUtils.getString(jo, "regioncode");
		// getJSONObject throws when data is absent or not an object, and the catch leaves data
		// null, so callers of getData must check for null.
		try {
			data = jo.getJSONObject("data");
		} catch (JSONException e) {
		}
	}

	public int getStatus() {
		return status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getToken() {
		return token;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public JSONObject getData() {
		return data;
	}

}
