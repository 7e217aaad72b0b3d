/*
 * Builds a Voucher from each element of the array passed to parseData and stores the list in the
 * inherited list field.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of vouchers. Serializable, so a page can go through a Bundle. Read from {"title",
 * "list": {"actiontype", "maxcount", "data": [...]}}.
 */
public class TicketListEvent extends ListSection<Voucher> {

	public TicketListEvent(JSONObject json) {
		super(json);
	}

	/**
	 * A bad element is skipped alone.
	 */
	@Override
	protected void parseData(JSONArray array) {
		List<Voucher> items = new ArrayList<Voucher>();
		for (int i = 0; i < array.length(); i++) {
			try {
				items.add(new Voucher(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
		// Always set, so a page with only bad elements gives an empty list, not null.
		list.setData(items);
	}
}
