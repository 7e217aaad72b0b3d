/*
 * Holds one voucher parsed from JSON: its ids, title, amounts, deadline, status, usable flag and
 * the app it belongs to. The JSON constructor reads short keys such as cid, dt, st and uf and
 * turns the integer bill and balance into display strings. The no-argument constructor and the
 * setters let callers build or update one by hand.
 */
package com.dallerio.app.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class Voucher implements Serializable {

	private int voucherId;
	private String title;
	private String billAmount;
	private String balanceAmount;
	private String deadline;
	private int status;
	private boolean usable;
	
	private int appId;
	private String appName;
	private String icon;
	
	private String userVoucherId;

	public Voucher() {

	}

	public Voucher(JSONObject json) {
		voucherId = JsonUtils.getInt(json, "cid");
		title = JsonUtils.getString(json, "title");

		int bill = JsonUtils.getInt(json, "bill");
		int balance = JsonUtils.getInt(json, "balance");
		// Integer division by 100 drops the remainder, so a bill of 1999 becomes "19" and 50
		// becomes "0"; a negative value truncates toward zero, so -150 gives "-1".
		this.billAmount = String.valueOf(bill / 100);
		this.balanceAmount = String.valueOf(balance / 100);

		deadline = JsonUtils.getString(json, "dt");

		status = JsonUtils.getInt(json, "st");
		usable = JsonUtils.getBoolean(json, "uf");

		appId = JsonUtils.getInt(json, "appid");
		appName = JsonUtils.getString(json, "appname");
		icon = JsonUtils.getString(json, "icon");
		
		// userVoucherId is a string, kept apart from the numeric voucherId read from cid.
		userVoucherId = JsonUtils.getString(json, "uservoucherid");
	}

	public int getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(int voucherId) {
		this.voucherId = voucherId;
	}

	public String getTitle() {
		return title;
	}

	public String getBillAmount() {
		return billAmount;
	}

	public String getBalanceAmount() {
		return balanceAmount;
	}

	public String getDeadline() {
		return deadline;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isUsable() {
		return usable;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}
	
	public int getAppId() {
		return appId;
	}
	
	public void setAppId(int appId) {
		this.appId = appId;
	}
	
	public String getAppName() {
		return appName;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public String getUserVoucherId() {
		return userVoucherId;
	}

}
