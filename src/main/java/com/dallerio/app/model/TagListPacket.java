/*
 * Makes a TagNode from each element of the array passed to parseData and stores the list in the
 * inherited field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of game tags. Read from {"title", "list": {"actiontype", "maxcount", "data": [...]}}.
 */
public class TagListPacket extends ListSection<TagNode> {

	public TagListPacket(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<TagNode> items = new ArrayList<TagNode>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new TagNode(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Set even if nothing parsed, giving an empty list rather than null.
		list.setData(items);
	}
}
