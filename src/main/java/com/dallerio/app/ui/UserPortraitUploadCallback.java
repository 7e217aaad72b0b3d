/*
 * Handles the portrait image upload, whose request carries the raw bytes and file suffix. When the
 * server returns status 1 with a non-empty icon URL, the URL goes to updatePortraitUrl and the
 * progress stays open. Any other non-null reply posts an unknown-error message and closes the
 * progress.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.StatusIcon;

import cn.mibetia.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

class UserPortraitUploadCallback extends GameResponseHandler{
	final UserInfoActivity activity;
	
	UserPortraitUploadCallback(UserInfoActivity act, Context context, Object[] args, Map params, byte[] data, String suffix) {
		super(context, args, params, data, suffix);
		activity=act;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		// Saved even when the response is null.
		activity.regionCodeParam = regionCode;
		// A null response neither continues the update nor dismisses the progress.
		if (response != null) {
			StatusIcon statusIcon = new StatusIcon(response);
			if (statusIcon.getStatus() == 1 && !StringUtils.isEmpty(statusIcon.getIconUrl())) {
				activity.updatePortraitUrl(statusIcon.getIconUrl());
			} else {
				GameBoxApplication.postIntMessage(R.string.tips_upload_portrait_unknown_error);
				activity.dismissProgress();
			}
		}
	}
	
	@Override
	public void onFailure(boolean fromServer, String result) {
		// Both failure kinds close the progress after posting their message, and this callback
		// leaves the account cache untouched.
		Logger.debug("UserInfoActivity", result);
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		} else {
			GameBoxApplication.postIntMessage(R.string.string_network_error);
		}
		activity.dismissProgress();
	}

}
