package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of wallet transactions. Read from {"title", "list": {"actiontype", "maxcount", "data":
 * [...]}}.
 */
public class TransactionListResult extends ListSection<Order2> {

	public TransactionListResult(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<Order2> items = new ArrayList<Order2>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new Order2(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		list.setData(items);
	}
}
