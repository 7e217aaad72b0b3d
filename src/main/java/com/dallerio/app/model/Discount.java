/*
 * One discount tier: an integer bill and a double rate read from JSON, which DiscountComparator
 * orders by bill.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class Discount {

	private int bill;
	private double rate;

	public Discount(JSONObject json) {
		bill = JsonUtils.getInt(json, "bill");
		rate = JsonUtils.getDouble(json, "rate");
	}

	public int getBill() {
		return bill;
	}

	public double getRate() {
		return rate;
	}

}
