/*
 * Handles one page request of the transaction list, where type tells whether it was a refresh or a
 * load-more. Success and the string-result failure first reset the matching in-flight flag.
 * Success then hands the parsed result to onListLoaded. Network failures post a message and defer
 * to the base handler.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.model.TransactionListResult;

import java.util.Map;

import org.json.JSONObject;

class TransactionListCallback extends GameResponseHandler{
	final TransactionListActivity activity;
	/**
	 * Fixed for each request, and it decides which flag and indicator resetRefreshState clears.
	 */
	final LoadType type;
	
	TransactionListCallback(TransactionListActivity act,Context context, Object[] args, Map params,LoadType type) {
		super(context, args, params);
		activity=act;
		this.type=type;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		resetRefreshState();
		activity.defaultRegionCode = regionCode;
		if (response != null) {
			TransactionListResult transactionListResult = new TransactionListResult(response);

			activity.onListLoaded(transactionListResult);
		}
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		resetRefreshState();
		Logger.debug("TransactionListActivity", result);
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		}
	}
	
	@Override
	public void onFailure(int errorType, Exception exception) {
		if(errorType == ErrorCode.NETWORK_UNAVAILABLE){
			GameBoxApplication.postStringMessage(exception.getMessage());
		}else if(errorType == ErrorCode.NETWORK_REQUEST_FAILED){
			GameBoxApplication.postStringMessage("服务器连接失败");
		}
		super.onFailure(errorType, exception);
	}
	
	private void resetRefreshState() {
		// A REFRESH clears refreshing and hides the refresh progress, and a LOADMORE clears
		// loadingMore and ends the load-more footer. Any other type changes nothing, so its flag
		// would stay set.
		if (type.equals(LoadType.REFRESH)) {
			activity.refreshing = false;
			activity.hideRefreshProgress();
		} else if (type.equals(LoadType.LOADMORE)) {
			activity.loadingMore = false;
			activity.finishLoadMore();
		}
	}

}
