/*
 * Turns a game-list response into GameInfo objects for its GameListModule. The replied region code
 * is stored, each readable "list" entry is parsed, showGames receives the result and the module is
 * finished. The message-style failure also finishes the module after logging.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.GameInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameListCallback extends GameResponseHandler {
	final GameListModule owner;

	GameListCallback(GameListModule owner, Context context,
			Object[] paramArrayOfObject, Map<String, Object> paramMap) {
		super(context, paramArrayOfObject, paramMap);
		this.owner = owner;
	}

	@Override
	public void onSuccess(JSONObject response, String requestRegionCode) {
		// Stored even when the response is null, so later item taps use the replied region code.
		this.owner.replyRegionCode = requestRegionCode;
		if (response != null) {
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
								continue;
							}
						}
					}
				}
			} catch (JSONException e) {
				// A bad entry is skipped on its own. A "list" that is not an array lands here with
				// items still empty, and showGames then hides the module.
				e.printStackTrace();
			}

			owner.showGames(items);
		}

		owner.finish();
	}

	@Override
	public void onFailure(boolean showErrorMessage, String errorMessage) {
		Logger.error("ModuleGameList", errorMessage);
		if (showErrorMessage) {
			GameBoxApplication.postStringMessage(errorMessage);
		}
		owner.finish();
	}

	@Override
	public void onFailure(int errorCode, Exception error) {
		// Only these two codes post a message here, and every code then goes on to the superclass
		// handler.
		if (errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
			GameBoxApplication.postStringMessage(error.getMessage());
		} else if (errorCode == ErrorCode.NETWORK_REQUEST_FAILED) {
			GameBoxApplication.postStringMessage("服务器连接失败");
		}

		super.onFailure(errorCode, error);
	}
}
