/*
 * Builds a GameInfo from each element of the array passed to parseData and stores the list in the
 * inherited field. It also keeps the region code the server sent with the page.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

/**
 * One page of games. Read from {"title", "list": {"actiontype", "maxcount", "data": [...]}}, plus
 * the "regioncode" the list was served for.
 */
public class GameListResponse extends ListSection<GameInfo> {

	private String regionCode;

	public GameListResponse(JSONObject json) {
		super(json);
		// Taken from the top-level object passed in, beside "list", not from inside it.
		regionCode = JsonUtils.getString(json, "regioncode");
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<GameInfo> items = new ArrayList<GameInfo>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new GameInfo(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Always set; a page whose elements all failed yields an empty list, not null.
		list.setData(items);
	}

	public String getRegionCode() {
		return regionCode;
	}
}
