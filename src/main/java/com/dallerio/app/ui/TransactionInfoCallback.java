/*
 * Handles the transaction detail request. Success and failure both clear requesting and hide the
 * refresh progress. Success stores the region code and shows the parsed Transaction, and failures
 * from the server post their text.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.Transaction;

import java.util.Map;

import org.json.JSONObject;

class TransactionInfoCallback extends GameResponseHandler{
	
	final TransactionInfoActivity activity;
	
	TransactionInfoCallback(TransactionInfoActivity act, Context context, Object[] args, Map params) {
		super(context, args, params);
		activity=act;
		}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		hideLoading();
		// Stored before the null check, so a null response still updates it.
		activity.defaultRegionCode = regionCode;
		if (response != null) {
			Transaction order = new Transaction(response);
			activity.showTransaction(order);
		}
	
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		hideLoading();
		Logger.debug("TransactionInfoActivity", result);
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		}
	}
	
	private void hideLoading(){
		activity.requesting = false;
		activity.hideRefreshProgress();
	}

}
