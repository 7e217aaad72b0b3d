/*
 * Reads the wallet answer's "balance" key once; the object has no other state and no setter.
 */
package com.dallerio.app.model;

import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;

public class WalletAccount {

	private String balance;

	/**
	 * The balance is kept as the server's string and is not converted to a number.
	 */
	public WalletAccount(JSONObject json) {
		balance = JsonUtils.getString(json, "balance");
	}

	public String getBalance() {
		return balance;
	}

}
