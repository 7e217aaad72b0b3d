/*
 * Parses an activity list and an optional wallet account from one JSON object, each in its own try
 * block so a failure in one part still lets the other run.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo {
	private List<ActivityItem> activities;
	private WalletAccount account;

	public ActivityInfo(JSONObject json) {
		try {
			// A missing actinfo throws here and leaves activities null, so getActivities can
			// return null; a bad element ends the loop, keeping the items before it.
			JSONArray arr = json.getJSONArray("actinfo");
			if (arr != null) {
				activities = new ArrayList<ActivityItem>();
				for (int i = 0; i < arr.length(); i++) {
					activities.add(new ActivityItem(arr.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {

		}

		try {
			if (json.has("account")) {
				account = new WalletAccount(json.getJSONObject("account"));
			}
		} catch (JSONException e) {

		}
	}

	public List<ActivityItem> getActivities() {
		return activities;
	}

	public WalletAccount getAccount() {
		return account;
	}

}
