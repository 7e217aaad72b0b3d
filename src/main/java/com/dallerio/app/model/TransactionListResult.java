/*
 * Creates a Transaction from each element of the array passed to parseData and keeps the list in
 * the inherited list field.
 */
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
public class TransactionListResult extends ListSection<Transaction> {

	public TransactionListResult(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<Transaction> items = new ArrayList<Transaction>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new Transaction(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Set even when every element failed, so the data is an empty list rather than null.
		list.setData(items);
	}
}
