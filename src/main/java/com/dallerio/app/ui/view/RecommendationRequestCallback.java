/*
 * Handles the reply to the recommendation request. Success stores the reply's region code, then
 * shows the game list, or hides the module when the body or its data is missing. Failure logs the
 * message and shows it to the user only when filter is true. Both paths end in owner.finish().
 */
package com.dallerio.app.ui.view;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameListResponse;

import java.util.Map;

import org.json.JSONObject;

class RecommendationRequestCallback extends GameResponseHandler {
	
	final ModuleGameInfoRecommendation owner;
	
	RecommendationRequestCallback(ModuleGameInfoRecommendation owner, Context context, Object[] params, Map<String, String> depends) {
		super(context, params, depends);
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(JSONObject jsonObject, String regionCodew) {
		// Stored before the list is shown, so any click on the new slots already uses this region
		// code.
		owner.replyRegionCode = regionCodew;
		GameListResponse gameListResponse = null;
		if (jsonObject != null) {
			gameListResponse = new GameListResponse(jsonObject);
			if (gameListResponse != null && gameListResponse.getData() != null) {
				owner.showRecommendations(gameListResponse.getData().getGameList());
			} else {
				owner.view.setVisibility(View.GONE);
			}
		} else {
			owner.view.setVisibility(View.GONE);
		}
		owner.finish();
	}

	@Override
	public void onFailure(boolean filter, String message) {
		Logger.error("ModuleGameInfoRecommendation", message);
		if (filter) {
			GameBoxApplication.postStringMessage(message);
		}
		owner.finish();
	}
}
