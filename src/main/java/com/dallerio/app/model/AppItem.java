/*
 * Holds one app entry read from a JSON object and exposes the same fields under two sets of getter
 * names, so list code and download code can both read it.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class AppItem {

	private int appId;
	private String name;
	private String typeName;
	private String icon;
	private String version;
	private int score;
	private String url;
	private String typeId;

	/**
	 * Leaves every field at its default: a zero id and score, and null strings.
	 */
	public AppItem() {
	}

	public AppItem(JSONObject jo) {
		appId = JsonUtils.getInt(jo, "appid");
		name = JsonUtils.getString(jo, "name");
		typeName = JsonUtils.getString(jo, "typename");
		icon = JsonUtils.getString(jo, "icon");
		version = JsonUtils.getString(jo, "ver");
		score = JsonUtils.getInt(jo, "scroe");
		// Each @@@ in the url becomes a question mark, so a@@@b=1 turns into a?b=1, and getUrl and
		// getPackCode both return that rewritten value.
		url = JsonUtils.getString(jo, "url").replaceAll("@@@", "?");
		typeId = JsonUtils.getString(jo, "typeid");
	}

	public int getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getIcon() {
		return icon;
	}

	public String getVersion() {
		return version;
	}

	public int getScore() {
		return score;
	}

	public String getUrl() {
		return url;
	}

	// The splash download reads the entry under the game's names; the pack code is the download url.
	public String getPackCode() {
		return url;
	}

	public String getAppName() {
		return name;
	}

	public String getGameTypeId() {
		return typeId;
	}

	public String getGameTypeName() {
		return typeName;
	}

	public String getGameVer() {
		return version;
	}

}
