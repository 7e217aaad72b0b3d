/*
 * Builds an AppInfo from each element of the array passed to parseData and stores the list in the
 * inherited list field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of hot search words, each an app entry. Read from {"title", "list": {"actiontype",
 * "maxcount", "data": [...]}}.
 */
public class SearchResponse extends ListSection<AppInfo> {

	public SearchResponse(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<AppInfo> items = new ArrayList<AppInfo>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new AppInfo(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Set even when every element failed, so the data is an empty list rather than null.
		list.setData(items);
	}
}
