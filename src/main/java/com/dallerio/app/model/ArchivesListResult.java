/*
 * Builds an Article from each element of the array passed to parseData and keeps the resulting
 * list in the inherited list field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of articles (news, activities, strategies). Read from {"title", "list": {"actiontype",
 * "maxcount", "data": [...]}}.
 */
public class ArchivesListResult extends ListSection<Article> {

	public ArchivesListResult(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<Article> items = new ArrayList<Article>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new Article(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Always set, so if no element parsed the data is an empty list rather than null.
		list.setData(items);
	}
}
