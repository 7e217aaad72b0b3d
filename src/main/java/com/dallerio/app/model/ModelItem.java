/*
 * One configurable module entry read from JSON, holding a type id, a module id and a title.
 * AppConfig builds lists of these for its home and game modules.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class ModelItem {
	private int modelTypeId;
	private int modelId;
	private String title;

	public ModelItem(JSONObject json) {
		this.modelTypeId = JsonUtils.getInt(json, "modeltypeid");
		this.modelId = JsonUtils.getInt(json, "modelid");
		this.title = JsonUtils.getString(json, "title");
	}

	public int getModelTypeId() {
		return modelTypeId;
	}

	public int getModelId() {
		return modelId;
	}

	public String getTitle() {
		return title;
	}
}
