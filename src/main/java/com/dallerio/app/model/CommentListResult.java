/*
 * Creates a Comment from each element of the array passed to parseData and stores the list in the
 * inherited list field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a game's comments. Read from {"title", "list": {"actiontype", "maxcount", "data":
 * [...]}}.
 */
public class CommentListResult extends ListSection<Comment> {

	public CommentListResult(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<Comment> items = new ArrayList<Comment>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new Comment(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Set even if every element failed, giving an empty list rather than null.
		list.setData(items);
	}
}
