/*
 * Turns each element of the array passed to parseData into an SdkAppInfo and keeps the list in the
 * inherited list field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share channels the server offers. Read from {"title", "list": {"actiontype", "maxcount",
 * "data": [...]}}.
 */
public class ShareTypeResult extends ListSection<SdkAppInfo> {

	public ShareTypeResult(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<SdkAppInfo> items = new ArrayList<SdkAppInfo>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new SdkAppInfo(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Always set; if no channel parsed, the data is an empty list, not null.
		list.setData(items);
	}
}
