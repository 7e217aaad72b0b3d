/*
 * Handles the ticket list request for TicketListActivity. Success and the string-result failure
 * first clear refreshing and hide the refresh indicator. Success records the region code and
 * passes the parsed TicketListEvent to showTicketList. On failure, whether the empty layout or the
 * footer shows depends on usableTickets, so a failed refresh keeps earlier data on screen.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.TicketListEvent;

import java.util.Map;

import org.json.JSONObject;

class TicketListCallback extends GameResponseHandler{
	final TicketListActivity activity;
	
	TicketListCallback(TicketListActivity act, Context context, Object[] args, Map params) {
		super(context, args, params);
		activity=act;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		hideLoading();
		activity.expiredRegionCode = regionCode;
		if (response != null) {
			TicketListEvent ticketListEvent = new TicketListEvent(response);
			activity.showTicketList(ticketListEvent);
		}
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		hideLoading();
		Logger.debug("TicketListActivity", result);
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		}
		// For example, with no usable tickets the empty layout shows and the footer hides. With
		// three tickets left from before, the list stays with its footer.
		if (activity.usableTickets.isEmpty()) {
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.footerView.setVisibility(View.GONE);
		} else {
			activity.emptyLayout.setVisibility(View.GONE);
			activity.footerView.setVisibility(View.VISIBLE);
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
	
	private void hideLoading(){
		activity.refreshing = false;
		activity.hideRefreshIndicator();
	}

}
