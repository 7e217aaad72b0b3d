/*
 * Pairs an optional Article from the archives key with an optional GameInfo from the game key.
 * Each is parsed in its own try block, so a bad value leaves only that field null, and a null
 * object leaves both null.
 */
package com.dallerio.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleInfo {
	private Article archives;
	private GameInfo game;

	public ArticleInfo() {

	}

	public ArticleInfo(JSONObject json) {
		if (json != null) {
			try {
				if (json.has("archives")) {
					this.archives = new Article(json.getJSONObject("archives"));
				}
			} catch (JSONException e) {

			}

			try {
				if (json.has("game")) {
					this.game = new GameInfo(json.getJSONObject("game"));
				}
			} catch (JSONException e) {

			}
		}
	}

	public Article getArchives() {
		return archives;
	}

	public GameInfo getGame() {
		return game;
	}

}
