/*
 * Handles the claim request from the ticket detail page. It closes the progress dialog, then
 * either passes the parsed StatusResult to handleReceiveResult or posts a retry message. A null
 * response and a failure not from the server share that retry message, while server failures show
 * their own text.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.StatusResult;

import java.util.Map;

import org.json.JSONObject;

class TicketReceiveCallback extends GameResponseHandler{
	final TicketInfoActivity activity;
	
	TicketReceiveCallback(TicketInfoActivity act, Context context, Object[] args, Map params) {
		super(context, args, params);
		activity=act;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		dismissLoadingDialog();
		if (response != null) {
			StatusResult result = new StatusResult(response);
			activity.handleReceiveResult(result);
		} else {
			GameBoxApplication.postStringMessage("领取失败，请重新领取");
		}
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		dismissLoadingDialog();
		Logger.debug("TicketInfoActivity", result);
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		} else {
			GameBoxApplication.postStringMessage("领取失败，请重新领取");
		}
	}
	
	private void dismissLoadingDialog(){
		// Clearing the field after cancel leaves no dialog reference behind. While the activity is
		// finishing, the dialog is left as it is.
		if(activity.progressDialog!=null&&activity.progressDialog.isShowing()&&(!activity.isFinishing())){
			activity.progressDialog.cancel();
			activity.progressDialog=null;
		}
	}

}
