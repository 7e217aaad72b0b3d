/*
 * Response handler that ignores both success and failure for requests made from MainActivity; the
 * activity reference is stored but never read here.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class MainEmptyCallback extends GameResponseHandler {
	final MainActivity activity;

	MainEmptyCallback(MainActivity activity, Context context,
			Object[] callbackValues, Map params) {
		super(context, callbackValues, params);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, String regionName) {
	}

	@Override
	public void onFailure(boolean status, String message) {
	}
}
