/*
 * Handles the wallet reply for WalletInfoActivity. Both two-argument outcomes clear the loading
 * flag and hide the refresh progress. Success stores the string argument as regionCode and, for a
 * non-null body, builds an ActivityInfo and passes it to showWallet. Failure logs the error and
 * shows it only when isNeedMsg is set.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.ActivityInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 代金卷网络回调类
 */
class WalletInfoCallback extends GameResponseHandler {

	final WalletInfoActivity activity;

	WalletInfoCallback(WalletInfoActivity activity, Context context,
			Object[] jsonKeys, Map keyMaps) {
		super(context, jsonKeys, keyMaps);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jObject, String errMsg) {
		hideLoading();
		// The second argument, named errMsg, becomes the region code, and it is stored even when
		// the body is null.
		activity.regionCode = errMsg;
		if (null != jObject) {
			ActivityInfo activityInfo = new ActivityInfo(jObject);
			activity.showWallet(activityInfo);
		}
	}

	@Override
	public void onFailure(boolean isNeedMsg, String errMsg) {
		hideLoading();
		Logger.error("WalletInfoActivity", errMsg);
		if (isNeedMsg) {
			GameBoxApplication.postStringMessage(errMsg);
		}
	}

	/**
	 * A message is shown only for the two known network codes before deferring to the base class.
	 * This override does not itself clear the loading flag.
	 */
	@Override
	public void onFailure(int statusCode, Exception exception) {
		if (statusCode == ErrorCode.NETWORK_UNAVAILABLE) {
			GameBoxApplication.postStringMessage(exception.getMessage());
		} else if (statusCode == ErrorCode.NETWORK_REQUEST_FAILED) {
			GameBoxApplication.postStringMessage("服务器连接失败");
		}
		super.onFailure(statusCode, exception);
	}

	private void hideLoading() {
		activity.loading = false;
		activity.hideRefreshProgress();
	}
}
