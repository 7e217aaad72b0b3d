/*
 * Makes an AppGiftInfo from each element of the array passed to parseData and stores the list in
 * the inherited list field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of games that have gift packs. Read from {"title", "list": {"actiontype", "maxcount",
 * "data": [...]}}.
 */
public class GiftPackList extends ListSection<AppGiftInfo> {

	public GiftPackList(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<AppGiftInfo> items = new ArrayList<AppGiftInfo>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new AppGiftInfo(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Set even when nothing parsed, so the data is an empty list rather than null.
		list.setData(items);
	}
}
