/*
 * Wraps one GameInfo, given directly or read from the game key of a JSON object, and getGame
 * returns null when that object or key is missing.
 */
package com.dallerio.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWrapper {

	private GameInfo game;

	public GameWrapper(GameInfo game) {
		this.game = game;
	}

	public GameWrapper(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("game")) {
					game = new GameInfo(jo.getJSONObject("game"));
				}
			} catch (JSONException e) {
			}
		}
	}

	public GameInfo getGame() {
		return game;
	}

}
