/*
 * Describes the allowed recharge amounts parsed from JSON: min and max bills, fixed bill choices
 * and discount tiers. The two arrays are parsed in separate try blocks, so a bad fixedbill array
 * does not stop the discount one.
 */
package com.dallerio.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class RechargeRange {
	// 最大
	private int maxBill;
	// 最小
	private int minBill;
	private List<FixedBill> fixedBills;
	private List<Discount> discounts;

	public RechargeRange(JSONObject json) {
		maxBill = JsonUtils.getInt(json, "maxbill");
		minBill = JsonUtils.getInt(json, "minbill");

		try {
			// A missing or non-array fixedbill throws here and leaves the list null; a non-object
			// element ends the loop, keeping the items added before it.
			JSONArray fixedArray = json.getJSONArray("fixedbill");
			if (fixedArray != null) {
				fixedBills = new ArrayList<FixedBill>();
				for (int i = 0; i < fixedArray.length(); i++) {
					fixedBills.add(new FixedBill(fixedArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {

		}

		try {
			JSONArray discountArray = json.getJSONArray("discount");
			if (discountArray != null) {
				discounts = new ArrayList<Discount>();
				for (int i = 0; i < discountArray.length(); i++) {
					discounts.add(new Discount(discountArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {

		}
	}

	public int getMaxBill() {
		return maxBill;
	}

	public int getMinBill() {
		return minBill;
	}

	public List<FixedBill> getFixedBills() {
		return fixedBills;
	}

	public List<Discount> getDiscounts() {
		return discounts;
	}

}
