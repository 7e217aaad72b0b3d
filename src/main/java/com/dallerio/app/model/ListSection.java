/*
 * Titled page section parsed from JSON. The constructor reads the title, action type and maxcount,
 * then passes the data array to parseData, which does nothing here, so subclasses fill the page by
 * overriding it.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class ListSection<T> implements Serializable {
	protected String title;
	protected PagedData<T> list;

	public ListSection(JSONObject json) {
		// A null json leaves both title and list null.
		if (json != null) {
			this.title = JsonUtils.getString(json, "title");
			this.list = new PagedData<T>();
			if (json.has("list")) {
				try {
					JSONObject listJson = json.getJSONObject("list");

					this.list.setActionType(JsonUtils.getInt(listJson, "actiontype"));
					this.list.setMaxCount(JsonUtils.getInt(listJson, "maxcount"));
					// A maxcount of 0 or below, for example -5, becomes 1.
					if (this.list.getMaxCount() <= 0) {
						this.list.setMaxCount(1);
					}

					if (listJson.has("data")) {
						this.parseData(listJson.getJSONArray("data"));
					}
				} catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * Called from the superclass constructor before a subclass's own field initializers run, so an
	 * override must not rely on them.
	 */
	protected void parseData(JSONArray array){
		
	}
	public String getTitle() {
		return title;
	}

	public PagedData<T> getList() {
		return list;
	}

	// The response wrappers' callers name the page getData, getPage, getPageData or getResult.
	public PagedData<T> getData() {
		return list;
	}

	public PagedData<T> getPage() {
		return list;
	}

	public PagedData<T> getPageData() {
		return list;
	}

	public PagedData<T> getResult() {
		return list;
	}
}
