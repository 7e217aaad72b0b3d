/*
 * Handles an ad-list reply for an AdModule. It stores the reply's region code, parses the "list"
 * array into AdBanner objects and hands them to showAds. finish is called after success, even with
 * null json, and after failure.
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

class ModuleAdCallback extends GameResponseHandler {
	final AdModule adModule;
	
	ModuleAdCallback(AdModule adModule, Context context, Object[] urlinfo, Map<String, String> parameters) {
		super(context, urlinfo, parameters);
		this.adModule = adModule;
	}
	
	@Override
	public void onSuccess(JSONObject json, String regionCode) {
		adModule.replyRegionCode = regionCode;
		if (json != null) {
			List<AdBanner> list = new ArrayList<AdBanner>();
			try {
				if (json.has("list")) {
					final JSONArray itemsArray = json.getJSONArray("list");
					if (itemsArray != null) {
						for (int i = 0; i < itemsArray.length(); i++) {
							try {
								// An entry that fails to parse is skipped, so one bad item does
								// not drop the rest.
								final AdBanner item = new AdBanner(itemsArray.getJSONObject(i));
								list.add(item);
							} catch (JSONException e) {
							}
						}
					}
				}
			} catch (JSONException e) {
				// If reading "list" throws, the empty or partial list is still passed to showAds.
				e.printStackTrace();
			}

			adModule.showAds(list);
		}
		
		adModule.finish();
	}
	
	@Override
	public void onFailure(boolean isShowMsg, String msg) {
		Logger.error("ModuleAD", msg);
		// The error is always logged, but the message is posted to the user only when isShowMsg is
		// true.
		if (isShowMsg)
			GameBoxApplication.postStringMessage(msg);

		adModule.finish();
	}
}
