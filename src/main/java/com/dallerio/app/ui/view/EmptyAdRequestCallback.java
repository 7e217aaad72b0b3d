/*
 * Reply handler for ad-click reports whose success and failure methods both do nothing, so a
 * report never changes the module or posts a message through them.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告点击请求的空回调
 *
 */
class EmptyAdRequestCallback extends GameResponseHandler {
	final ArchivesAdModuleView moduleView;
	
	EmptyAdRequestCallback(ArchivesAdModuleView moduleView, Context context, Object[] urlinfo, Map<String, String> parameters) {
		super(context, urlinfo, parameters);
		this.moduleView = moduleView;
	}
	
	@Override
	public void onSuccess(JSONObject json, String regionCode) {
	}

	@Override
	public void onFailure(boolean isShowMsg, String msg) {
	}
}
