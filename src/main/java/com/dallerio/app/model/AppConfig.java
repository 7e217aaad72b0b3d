/*
 * Builds the app's full configuration from one JSON object. The BaseInitConfig constructor first
 * runs on the same object; then scalar keys are copied, the optional nested objects become
 * UpdateInfo, HomePage and GameInfo, and three optional arrays become lists of ModelItem kept in
 * array order. An absent key leaves its field null, so callers of getUpdate, getHomepage,
 * getBindGame and the three list getters must allow for null.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * Full app configuration. It adds home, game and update settings to the fields that BaseInitConfig
 * reads.
 */
public class AppConfig extends BaseInitConfig{
	private int pushInterval;
	private String modelSort;
	private String bbsLoginUrl;
	private String bbsLoginKey;
	private boolean showGameStatus;

	private UpdateInfo update;
	private HomePage homepage;
	private GameInfo bindGame;
	private List<ModelItem> homeModels;
	private List<ModelItem> gameModels;
	private List<ModelItem> gameZqModels;
	
	private String defaultKeywords;
	private String websyncLoginKeywords;

	public AppConfig(JSONObject json) {
		super(json);
		this.pushInterval = JsonUtils.getInt(json, "pushinterval");
		this.modelSort = JsonUtils.getString(json, "modelsort");
		this.bbsLoginUrl = JsonUtils.getString(json, "bbsloginurl");
		this.bbsLoginKey = JsonUtils.getString(json, "bbsloginkey");
		// Only a value of exactly 1 gives true; any other number, for example 0 or 2, gives false.
		this.showGameStatus = JsonUtils.getInt(json, "showgamestatus") == 1 ? true : false;
		this.websyncLoginKeywords = JsonUtils.getString(json, "websyncloginkeywords");

		// If the key is present but its value is not a JSON object, the JSONException is
		// swallowed, so update stays null and the rest of the configuration still loads; the next
		// two blocks follow the same rule.
		try {
			if(json.has("update"))
				this.update = new UpdateInfo(json.getJSONObject("update"));
		} catch (JSONException e) {			
		}
		
		try {
			if(json.has("homepage"))
				this.homepage = new HomePage(json.getJSONObject("homepage"));
		} catch (JSONException e) {			
		}
		
		try{
			if(json.has("bindgame"))
				this.bindGame = new GameInfo(json.getJSONObject("bindgame"));
		}catch(JSONException e){}

		// The list is created as soon as the key exists, so a present but empty array yields an
		// empty list, while an absent key leaves homeModels null.
		if (json.has("homemodel")) {
			homeModels = new ArrayList<ModelItem>();
			JSONArray jArray = null;
			try {
				jArray = json.getJSONArray("homemodel");
			} catch (JSONException e) {
			}
			JSONObject jObject = null;
			for (int i = 0; i < jArray.length(); i++) {
				try {
					jObject = jArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				homeModels.add(new ModelItem(jObject));
			}
		}
		
		// Parsed the same way as homemodel, from the gamemodel key into its own list.
		if (json.has("gamemodel")) {
			gameModels = new ArrayList<ModelItem>();
			JSONArray jArray = null;
			try {
				jArray = json.getJSONArray("gamemodel");
			} catch (JSONException e) {
			}
			JSONObject jObject = null;
			for (int i = 0; i < jArray.length(); i++) {
				try {
					jObject = jArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				gameModels.add(new ModelItem(jObject));
			}
		}
		
		// Same parsing again, from the gamezqmodel key.
		if (json.has("gamezqmodel")) {
			gameZqModels = new ArrayList<ModelItem>();
			JSONArray jArray = null;
			try {
				jArray = json.getJSONArray("gamezqmodel");
			} catch (JSONException e) {
			}
			JSONObject jObject = null;
			for (int i = 0; i < jArray.length(); i++) {
				try {
					jObject = jArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				gameZqModels.add(new ModelItem(jObject));
			}
		}
		
		this.defaultKeywords = JsonUtils.getString(json, "defaultkeywords");
	}

	public int getPushInterval() {
		return pushInterval;
	}

	/**
	 * Returns the userInfo field inherited from BaseInitConfig under this name.
	 */
	public UserInfo getAdInfo() {
		return userInfo;
	}

	/**
	 * Returns the inherited adShowTime value under this name.
	 */
	public int getVersionCode() {
		return adShowTime;
	}

	public boolean isShowGameStatus() {
		return showGameStatus;
	}

	public String getBbsLoginUrl() {
		return bbsLoginUrl;
	}

	public String getBbsLoginKey() {
		return bbsLoginKey;
	}

	public UpdateInfo getUpdate() {
		return update;
	}

	public HomePage getHomepage() {
		return homepage;
	}

	public String getDefaultKeywords() {
		return defaultKeywords;
	}

	public GameInfo getBindGame() {
		return bindGame;
	}

	public List<ModelItem> getHomeModels() {
		return homeModels;
	}

	public List<ModelItem> getGameModels() {
		return gameModels;
	}

	public List<ModelItem> getGameZqModels() {
		return gameZqModels;
	}

	public String getWebsyncLoginKeywords() {
		return websyncLoginKeywords;
	}

}
