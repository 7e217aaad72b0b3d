/*
 * Handles the reply to the bind submission. Both outcomes close the activity's progress dialog.
 * Success calls restoreBindPage; failure logs the error and shows it only when isNeedMsg is set.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class BindingPhoneSubmitCallback extends GameResponseHandler {

	final BindingPhoneActivity activity;

	BindingPhoneSubmitCallback(BindingPhoneActivity activity, Context context, Object[] jsonKeys, Map keyMaps) {
		super(context, jsonKeys, keyMaps);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jObject, String regionCode) {

		cancelBindingDialog();

		activity.restoreBindPage();
	}

	@Override
	public void onFailure(boolean isNeedMsg, String errMsg) {

		cancelBindingDialog();

		Logger.error("BindingPhoneActivity", errMsg);
		if(isNeedMsg) {
			GameBoxApplication.postStringMessage(errMsg);
		}
	}

	/**
	 * 取消加载弹窗
	 */
	private void cancelBindingDialog(){
		// Skips the cancel once the activity is finishing; setting the field to null makes a
		// repeat call a no-op.
		if(activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}
}
