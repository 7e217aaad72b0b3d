/*
 * Handles the receive request of GiftPackReceivePopupActivity: a successful JSON response becomes
 * a GiftRecord passed to dispatchGiftPack, message failures are logged and shown only when status
 * is true, and network error codes are turned into user messages before the default handling.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.GiftRecord;

import java.util.Map;

import org.json.JSONObject;

/**
 * 领取福利请求的回调接口
 *
 */
class GiftPackPopupInfoCallback extends GameResponseHandler {
    final GiftPackReceivePopupActivity activity;

    GiftPackPopupInfoCallback(GiftPackReceivePopupActivity activity, Context context, Object[] callbackValues, Map params) {
        super(context, callbackValues, params);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, String regionName) {
        onRequestFinished();
        // A null result dispatches nothing.
        if (result != null) {
            GiftRecord giftRecord = new GiftRecord(result);
            activity.dispatchGiftPack(giftRecord);
        }
    }

    @Override
    public void onFailure(boolean status, String message) {
        onRequestFinished();
        Logger.error("GiftPackReceivePopupActivity", message);
        if (status) {
            GameBoxApplication.postStringMessage(message);
        }
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        // No network shows the exception's own message, a failed request shows a fixed server
        // connection failure text, and other codes add no message.
        if (errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
            GameBoxApplication.postStringMessage(exception.getMessage());
        } else if (errorCode == ErrorCode.NETWORK_REQUEST_FAILED) {
            GameBoxApplication.postStringMessage("服务器连接失败");
        }

        super.onFailure(errorCode, exception);
    }

    private void onRequestFinished() {
    }
}
