/*
 * Handles the recharge-range reply for ChooseAmountActivity. Both two-argument outcomes clear the
 * requesting flag and hide the refresh progress. Success stores the extra string as payExtra and,
 * when a body is present, builds a RechargeRange and passes it to showAmountInfo.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.RechargeRange;

import java.util.Map;

import org.json.JSONObject;

class ChooseAmountCallback extends GameResponseHandler {

	final ChooseAmountActivity activity;

	ChooseAmountCallback(ChooseAmountActivity activity, Context context, Object[] jsonKeys, Map keyMaps) {
		super(context, jsonKeys, keyMaps);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jObject, String extra) {
		resetLoadingState();

		// payExtra is stored even when the body is null and nothing is shown.
		activity.payExtra = extra;

		if (null != jObject) {
			RechargeRange rangeInfo = new RechargeRange(jObject);
			activity.showAmountInfo(rangeInfo);
		}
	}

	@Override
	public void onFailure(boolean isNeedMsg, String errMsg) {
		resetLoadingState();

		Logger.error("ChooseAmountActivity", errMsg);
		if (isNeedMsg) {
			GameBoxApplication.postStringMessage(errMsg);
		}
	}

	/**
	 * For network-level failures, a message is shown only for the two known codes before deferring
	 * to the base class. This override does not itself clear the requesting flag or hide the
	 * progress.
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

	/**
	 * 设置状态
	 */
	private void resetLoadingState() {
		activity.requesting = false;
		activity.hideRefreshProgress();
	}
}
