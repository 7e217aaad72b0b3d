/*
 * Handles a request made from GiftPackListActivity whose success hands a parsed GiftRecord to
 * onGiftPackLoaded; every outcome first closes the progress dialog, and failures show either the
 * server message or a fixed receive-failed retry text.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GiftRecord;

import java.util.Map;

import org.json.JSONObject;

/**
 * 领取福利码回调接口
 * 
 */
class GiftPackListLoadMoreCallback extends GameResponseHandler {

	final GiftPackListActivity activity;

	GiftPackListLoadMoreCallback(GiftPackListActivity activity,
			Context context, Object[] callbackValues, Map params) {
		super(context, callbackValues, params);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, String regionName) {
		dismissLoadingDialog();
		if (result != null) {
			GiftRecord mGiftRecord = new GiftRecord(result);
			activity.onGiftPackLoaded(mGiftRecord);
		}
	}

	@Override
	public void onFailure(boolean status, String message) {
		dismissLoadingDialog();
		Logger.error("GiftPackListActivity", message);
		// With status true the server's message is shown, otherwise the fixed retry text.
		if (status) {
			GameBoxApplication.postStringMessage(message);
		} else {
			GameBoxApplication.postStringMessage("领取失败,请重试");
		}
	}

	private void dismissLoadingDialog() {
		//关闭进度条
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
        	// Reached only while the dialog is showing and the activity is not finishing; nulling
        	// the field makes later checks see no dialog, while a finishing activity keeps the
        	// reference.
        	activity.progressDialog.cancel();
        	activity.progressDialog = null;
        }
	}

}
