/*
 * Holds one payment order parsed from JSON, including the payment types offered for it, each built
 * as a PayType from the paytype array.
 */
package com.dallerio.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class PayInfo implements Serializable{
	private String id;//订单ID
	private double bill;//交易金额
	private int cbill;//点点币
	private String customInfo;//订单交易说明
	private List<PayType> payTypes;//交易方式
	public PayInfo(JSONObject json){
		this.id = JsonUtils.getString(json, "id");
		this.cbill = JsonUtils.getInt(json, "cbill");
		this.bill = JsonUtils.getDouble(json, "bill");
		this.customInfo = JsonUtils.getString(json, "custominfo");
		// A missing or non-array paytype makes getJSONArray throw, which leaves payTypes null. An
		// element that is not an object ends the loop but keeps the types already added; for
		// example, a bad third element leaves only the first two.
		try {
			JSONArray arrays = json.getJSONArray("paytype");
			if(arrays != null){
				payTypes = new ArrayList<PayType>();
				for (int i=0;i<arrays.length();i++) {
					payTypes.add(new PayType(arrays.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
		}
	}
	
	public String getCustomInfo() {
		return customInfo;
	}
	
	public double getBill() {
		return bill;
	}
	
	public int getCbill() {
		return cbill;
	}
	
	public List<PayType> getPayTypes() {
		return payTypes;
	}
	
	public String getId() {
		return id;
	}
}
