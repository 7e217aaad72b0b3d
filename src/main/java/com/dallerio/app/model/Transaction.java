/*
 * Holds one wallet transaction: text fields and int amounts copied from JSON, with "addtime"
 * turned into a Date through DateUtils. Being Serializable, a row can be put in an Intent or a
 * Bundle.
 */
package com.dallerio.app.model;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;
import com.dallerio.app.common.DateUtils;

/**
 * Every field except addTime is read straight from the JSON. addTime is parsed into a Date.
 */
public class Transaction implements Serializable {
	private String title;
	private String subject;
	private String typeName;
	private String orderNum;
	/**
	 * Null when "addtime" is missing, blank or unparsable, so callers of getAddTime must allow for
	 * null.
	 */
	private Date addTime;
	private int eBill;
	private int bill;
	private int status;
	private int flag;
	private String icon;

	public Transaction(JSONObject json) {
		this.title = JsonUtils.getString(json, "title");
		this.subject = JsonUtils.getString(json, "subject");
		this.typeName = JsonUtils.getString(json, "typename");
		this.orderNum = JsonUtils.getString(json, "ordernum");

		// A blank or unparsable "addtime" leaves addTime null. The pattern has minutes but no
		// seconds, unlike Article's "yyyy-MM-dd HH:mm:ss".
		try {
			String temp = JsonUtils.getString(json, "addtime");
			// The trim check keeps whitespace-only text away from the parser, so addTime stays
			// null without a parse attempt.
			if (temp != null && temp.trim().length() > 0) {
				addTime = DateUtils.parse(temp, "yyyy-MM-dd HH:mm").getTime();
			}
		} catch (ParseException e) {

		}

		// The "ebill" and "bill" values are kept as raw integers, with no division by 100 as
		// Voucher does.
		this.eBill = JsonUtils.getInt(json, "ebill");
		this.bill = JsonUtils.getInt(json, "bill");
		// status and flag are stored as sent; no meaning is given to their values here.
		this.status = JsonUtils.getInt(json, "status");
		this.flag = JsonUtils.getInt(json, "flag");
		this.icon = JsonUtils.getString(json, "icon");
	}

	public String getTitle() {
		return title;
	}

	public String getSubject() {
		return subject;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public Date getAddTime() {
		return addTime;
	}

	public int getEBill() {
		return eBill;
	}

	public int getBill() {
		return bill;
	}

	public int getStatus() {
		return status;
	}

	public int getFlag() {
		return flag;
	}

	public String getIcon() {
		return icon;
	}

}
