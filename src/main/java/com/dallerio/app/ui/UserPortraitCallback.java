/*
 * Handles the portrait URL update. On success, the cached userInfo gets the new icon and review
 * status VALUE_ZERO, and it is then saved and redrawn. The success message posts even when
 * userInfo is null. Failures clear the account cache and show the server text or a portrait
 * failure message.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.UserInfo;

import java.util.Map;

import org.json.JSONObject;

class UserPortraitCallback extends GameResponseHandler{
	
	final UserInfoActivity activity;
	/**
	 * The new portrait URL, written to userInfo only on success.
	 */
	final String value;
	
	UserPortraitCallback(UserInfoActivity act, Context context, Object[] args, Map params,String va) {
		super(context, args, params);
		activity=act;
		value=va;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		hideProgress();
		if (activity.userInfo != null) {
			activity.userInfo.setIcon(value);
			activity.userInfo.setReviewStatus(UserInfo.VALUE_ZERO);
			GameBoxApplication.saveUserSession(activity.userInfo);
			activity.showUserInfo(activity.userInfo);
			GameBoxApplication.postIntMessage(R.string.tips_upload_portrait_success);
		} else {
			GameBoxApplication.postIntMessage(R.string.tips_upload_portrait_success);
		}
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		hideProgress();
		Logger.debug("UserInfoActivity", result);
		GameBoxApplication.clearAccountCache();
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		} else {
			GameBoxApplication.postIntMessage(R.string.tips_upload_portrait_failure);
		}
	}
	
	private void hideProgress() {
		// Dismissal is left to the activity's own dismissProgress.
		activity.dismissProgress();
	}

}
