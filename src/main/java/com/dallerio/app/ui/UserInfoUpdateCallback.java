/*
 * Handles the nickname update request, and both paths close the progress dialog first. On success
 * it writes value into the cached userInfo, saves the session and redraws, or warns of an abnormal
 * account when userInfo is null. Failures clear the account cache and show the server text or a
 * network error.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class UserInfoUpdateCallback extends GameResponseHandler{
	final UserInfoActivity activity;
	/**
	 * The nickname sent with the request. It is applied locally only after the server accepts it.
	 */
	final String value;
	
	UserInfoUpdateCallback(UserInfoActivity act, Context context, Object[] args, Map params,String va) {
		super(context, args, params);
		activity=act;
		this.value=va;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		dismissProgress();
		if (activity.userInfo != null) {
			GameBoxApplication.postIntMessage(R.string.tips_update_success);
			activity.userInfo.setNickName(value);
			GameBoxApplication.saveUserSession(activity.userInfo);
			activity.showUserInfo(activity.userInfo);
		} else {
			GameBoxApplication.postIntMessage(R.string.tips_account_abnormal);
		}
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		dismissProgress();
		Logger.debug("UserInfoActivity", result);
		GameBoxApplication.clearAccountCache();
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		} else {
			GameBoxApplication.postIntMessage(R.string.string_network_error);
		}
	}
	
	private void dismissProgress() {
		if ((activity.progressDialog != null) && activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

}
