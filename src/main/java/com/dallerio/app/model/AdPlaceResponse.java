/*
 * Turns each element of the array given to parseData into an AdBanner and stores the resulting
 * list in the inherited list field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banners of one ad place. Read from {"title", "list": {"actiontype", "maxcount", "data":
 * [...]}}.
 */
public class AdPlaceResponse extends ListSection<AdBanner> {

	public AdPlaceResponse(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<AdBanner> items = new ArrayList<AdBanner>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new AdBanner(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Set even when every element failed, so the data becomes an empty list, not null.
		list.setData(items);
	}
}
