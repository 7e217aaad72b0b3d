/*
 * Handles saving the identity details page. Success closes the dialog, confirms the update, sets
 * RESULT_OK, hides the keyboard, and hides the save button if edits were pending. When resultFlag
 * is set, it also broadcasts an action built from the activity class name plus createdTime.
 * Failures clear the account cache and show the server text or a network error.
 */
package com.dallerio.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.KeyboardUtil;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.receiver.ActivityNavigator;

import java.util.Map;

import org.json.JSONObject;

class UserInfoPrivateCallback extends GameResponseHandler{
	final UserInfoSetPrivateActivity activity;
	/**
	 * Set by the caller, and it only controls whether the success broadcast is sent.
	 */
	final boolean resultFlag;

	UserInfoPrivateCallback(UserInfoSetPrivateActivity act, Context context, Object[] args, Map params,boolean result) {
		super(context, args, params);
		activity=act;
		resultFlag=result;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		dismissDialog();
		GameBoxApplication.postIntMessage(R.string.tips_update_success);
		activity.setResult(Activity.RESULT_OK);
		KeyboardUtil.hideSoftInput(activity);
		if (activity.modified) {
			activity.modified = false;
			activity.findViewById(R.id.btn_topbar_right_txt).setVisibility(View.GONE);
		}
		if(resultFlag){
			ActivityNavigator.sendBroadcast(activity,activity.getClass().getName()+activity.createdTime);
		}
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		dismissDialog();
		Logger.debug("UserInfoSetPrivateActivity", result);
		GameBoxApplication.clearAccountCache();
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		} else {
			GameBoxApplication.postIntMessage(R.string.string_network_error);
		}
	}
	
	private void dismissDialog() {
		// The dialog is left alone once the activity is finishing.
		if (activity.progressDialog!=null && activity.progressDialog.isShowing()&&!activity.isFinishing()) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

}
