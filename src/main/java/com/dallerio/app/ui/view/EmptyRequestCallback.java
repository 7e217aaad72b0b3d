/*
 * Reply handler tied to an AdModule whose success and failure overrides both do nothing, so the
 * request's outcome has no effect through them.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏请求的空回调
 *
 */
class EmptyRequestCallback extends GameResponseHandler {
	final AdModule bannerView;
	
	@Override
	public void onSuccess(JSONObject json, String regionCode) {	
	}

	@Override
	public void onFailure(boolean isShowMsg, String msg) {
		//空回调，不做任何处理
	}
	
	EmptyRequestCallback(AdModule info, Context context, Object[] urlinfo,
			Map<String, String> parameters) {
		super(context, urlinfo, parameters);
		bannerView = info;
	}
}
