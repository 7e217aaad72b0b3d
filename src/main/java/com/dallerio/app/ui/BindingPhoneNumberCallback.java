/*
 * Handles the server reply to binding a phone number for BindingPhoneActivity. Both outcomes first
 * close the activity's progress dialog. Success passes the stored number to onBindSuccess; failure
 * logs the error and shows it only when isNeedMsg is set.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

class BindingPhoneNumberCallback extends GameResponseHandler {

	final BindingPhoneActivity activity;
	final String phoneNumber;

	BindingPhoneNumberCallback(BindingPhoneActivity activity, Context context, Object[] jsonKeys, Map keyMaps, String phoneNumber) {
		super(context, jsonKeys, keyMaps);
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onSuccess(JSONObject jObject, String regionCode) {

		dismissBindingDialog();

		activity.onBindSuccess(phoneNumber);
	}

	@Override
	public void onFailure(boolean isNeedMsg, String errMsg) {
		dismissBindingDialog();

		Logger.error("BindingPhoneActivity", errMsg);
		if(isNeedMsg){
			GameBoxApplication.postStringMessage(errMsg);
		}
	}

	/**
	 * 取消加载弹框
	 */
	private void dismissBindingDialog(){
		// Cancels only while the dialog is showing and the activity is not finishing. Setting the
		// field to null makes a repeat call a no-op.
		if(activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}
}
