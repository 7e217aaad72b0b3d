/*
 * Carries the report built in ActivityStack.reportScreenState; the command and parameters go to
 * the GameResponseHandler constructor, and ActivityStack creates the object without keeping a
 * reference to it.
 */
package com.dallerio.app.ui.base;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import com.dallerio.app.device.GameResponseHandler;

/**
 * 上报页面前后台切换状态的请求，结果不做处理。
 */
final class ScreenStateRequest extends GameResponseHandler {

	ScreenStateRequest(Context context, Object[] command, Map<String, String> params) {
		super(context, command, params);
	}

	@Override
	public void onFailure(boolean nonNetError, String errorMsg) {
		
	}

	@Override
	public void onSuccess(JSONObject json, String contentPortion) {
		
	}

}
