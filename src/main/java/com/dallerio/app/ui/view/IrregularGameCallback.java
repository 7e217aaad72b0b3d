/*
 * Handles the game response for a GameIrregularModule. The replied region code goes into
 * refSource, each parseable entry of "list" becomes a GameInfo, the result goes to showGames, and
 * the module is finished on success and on message failure.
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

class IrregularGameCallback extends GameResponseHandler {
	final GameIrregularModule owner;

	IrregularGameCallback(GameIrregularModule owner, Context context,
			Object[] paramArrayOfObject, Map<String, String> paramMap) {
		super(context, paramArrayOfObject, paramMap);
		this.owner = owner;
	}

	@Override
	public void onSuccess(JSONObject response, String requestRegionCode) {
		owner.refSource = requestRegionCode;
		// A null response skips showGames, leaving the previous games in place, but the module is
		// still finished.
		if (response != null) {
			List<GameInfo> items = new ArrayList<GameInfo>();
			try {
				if (response.has("list")) {
					JSONArray listArray = response.getJSONArray("list");
					if (listArray != null) {
						for (int i = 0; i < listArray.length(); i++) {
							try {
								items.add(new GameInfo(listArray.getJSONObject(i)));
							} catch (JSONException e) {
								// One bad entry is dropped on its own. A "list" that is not an
								// array reaches the outer catch with items still empty.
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

		owner.finish();
	}

	@Override
	public void onFailure(boolean showErrorMessage, String errorMessage) {
		Logger.error("ModuleGameIrregular", errorMessage);
		if (showErrorMessage) {
			GameBoxApplication.postStringMessage(errorMessage);
		}
		owner.finish();
	}
}
