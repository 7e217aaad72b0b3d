/*
 * Handles the home-page ad-list reply for ArchivesAdModuleView. It records the region code, parses
 * the "list" array into AdBanner objects, passes them to showAds, and calls finish after success
 * or failure.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.AdBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的模块广告请求回调
 */
class ModuleAdListCallback extends GameResponseHandler {
	final ArchivesAdModuleView moduleView;
	
	ModuleAdListCallback(ArchivesAdModuleView moduleView, Context context, Object[] urlinfo, Map<String, String> parameters) {
		super(context, urlinfo, parameters);
		this.moduleView = moduleView;
	}
	
	@Override
	public void onSuccess(JSONObject json, String regionCode) {
		// Set before the null check, so the region code updates even when json is null, and later
		// clicks report and jump with it.
		moduleView.lastRegionCode = regionCode;
		if (json != null) {
			List<AdBanner> adsList = new ArrayList<AdBanner>();
			try {
				if (json.has("list")) {
					JSONArray listJson = json.getJSONArray("list");
					if (listJson != null) {
						for (int i = 0; i < listJson.length(); i++) {
							try {
								// A malformed entry is skipped while the remaining entries are
								// still collected.
								final AdBanner info = new AdBanner(listJson.getJSONObject(i));
								adsList.add(info);
							} catch (JSONException e) {
							}
						}
					}
				}
			} catch (JSONException e) {
				// A missing or unreadable "list" leaves adsList empty, and showAds then hides the
				// module.
				e.printStackTrace();
			}

			moduleView.showAds(adsList);
		}
		
		moduleView.finish();
	}

	@Override
	public void onFailure(boolean isShowMsg, String msg) {
		Logger.error("ModuleADList", msg);
		if (isShowMsg)
			GameBoxApplication.postStringMessage(msg);

		// The error is logged, and the message is posted only if requested; showAds is not called,
		// so the current items stay.
		moduleView.finish();
	}
}
