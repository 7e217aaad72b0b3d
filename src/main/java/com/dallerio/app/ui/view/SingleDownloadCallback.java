/*
 * Handles the response for a SingleDownloadModule. It stores the replied region code, logs the raw
 * response, turns each readable "list" entry into a GameInfo and passes them to showGames, which
 * displays only the first. Success and message failures both end by finishing the module.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SingleDownloadCallback extends GameResponseHandler {
	final SingleDownloadModule owner;

	SingleDownloadCallback(SingleDownloadModule owner, Context context,
			Object[] paramArrayOfObject, Map<String, Object> paramMap) {
		super(context, paramArrayOfObject, paramMap);
		this.owner = owner;
	}

	@Override
	public void onSuccess(JSONObject response, String requestRegionCode) {
		// Set even when the response is null, so later opens and downloads use the replied region
		// code.
		this.owner.replyRegionCode = requestRegionCode;
		if (response != null) {
			Logger.debug("ModuleGameSingleDownload","response" + response);
			List<GameInfo> items = new ArrayList<GameInfo>();
			try {
				if (response.has("list")) {
					JSONArray listArray = response.getJSONArray("list");
					if (listArray != null) {
						for (int i = 0; i < listArray.length(); i++) {
							try {
								items.add(new GameInfo(listArray
										.getJSONObject(i)));
							} catch (JSONException e) {
								// Skipping a bad entry moves the next readable one into first
								// place, and that is the game the module shows.
								continue;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			owner.showGames(items);
		}

		this.owner.finish();
	}

	@Override
	public void onFailure(boolean showErrorMessage, String errorMessage) {
		Logger.error("ModuleGameSingleDownload", errorMessage);
		if (showErrorMessage) {
			GameBoxApplication.postStringMessage(errorMessage);
		}
		owner.finish();
	}
}
