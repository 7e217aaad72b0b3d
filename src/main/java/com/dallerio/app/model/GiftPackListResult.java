/*
 * Turns each element of the array passed to parseData into a GiftPack and keeps the list in the
 * inherited list field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of gift packs. Read from {"title", "list": {"actiontype", "maxcount", "data": [...]}}.
 */
public class GiftPackListResult extends ListSection<GiftPack> {

	public GiftPackListResult(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<GiftPack> items = new ArrayList<GiftPack>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new GiftPack(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Always set, so an all-bad page gives an empty list, not null.
		list.setData(items);
	}
}
