/*
 * Handles the gift pack detail request for GiftPackInfoActivity. Success and the message-style
 * failure both clear the loading flag and hide the refresh progress first. On success the region
 * name is recorded, the parsed GiftPackResult is applied, and share info from the same JSON is
 * stored for GiftPackInfoLoader to read.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.GiftPackResult;
import com.dallerio.app.model.ShareWrapper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 福利详情请求的回调接口
 *
 */
class GiftPackInfoCallback extends GameResponseHandler {

	final GiftPackInfoActivity activity;

	GiftPackInfoCallback(GiftPackInfoActivity activity,
			Context context, Object[] callbackValues, Map params) {
		super(context, callbackValues, params);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, String regionName) {
		resetLoadingState();
		activity.regionCodeValue = regionName;
		if (result != null) {
			// 返回正常，解析数据，返回给上层代码
			GiftPackResult giftPackResult = new GiftPackResult(result);
			activity.applyDetailResponse(giftPackResult);

			// 同时创建分享信息模型
			ShareWrapper shareWrapper = new ShareWrapper(result);
			activity.shareInfo = shareWrapper.getShare();

		}
	}

	@Override
	public void onFailure(boolean status, String message) {
		resetLoadingState();
		Logger.error("GiftPackInfoActivity", message);
		// Only a status of true shows the message to the user; otherwise it is just logged.
		if (status) {
			GameBoxApplication.postStringMessage(message);
		}
	}

	@Override
	public void onFailure(int errorCode, Exception exception) {
		// Network error codes get a user message before the default handling in super runs; other
		// codes add no message.
		if (errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
			GameBoxApplication.postStringMessage(exception.getMessage());
		} else if (errorCode == ErrorCode.NETWORK_REQUEST_FAILED) {
			GameBoxApplication.postStringMessage("服务器连接失败");
		}

		super.onFailure(errorCode, exception);
	}

	private void resetLoadingState() {
		activity.loading = false;
		activity.hideRefreshProgress();
	}
}
