/*
 * Handles the payment request reply for PayDialogUtil: each success or request failure first
 * clears the loading state, then either shows the payment dialog or stores the returned id as the
 * channel name and reports cancel.
 */
package com.dallerio.app.ui.dialog;

import android.content.Context;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.PayInfo;

import java.util.Map;

import org.json.JSONObject;

class PayResponseHandler extends GameResponseHandler {
    final PayDialogUtil util;

    PayResponseHandler(PayDialogUtil util, Context context, Object[] images, Map loadingDrawables) {
        super(context, images, loadingDrawables);
        this.util = util;
    }

    @Override
    public void onSuccess(JSONObject data, String method) {
        resetPayState();

        this.util.tag = method;
        if (data != null) {
            PayInfo payInfo = new PayInfo(data);
            // The payment dialog shows when the id is empty or the bill is above zero; a non-empty
            // id with a bill of 0 or less takes the else branch.
            if (StringUtils.isEmpty(payInfo.getId()) || !(payInfo.getBill() <= 0)) {
                util.showPaymentDialog(payInfo);
            } else {
                // 无需支付: 保存返回的ID并通知监听者
                GameBoxApplication.getInstance().setChannelName(payInfo.getId());

                if (util.listener != null) {
                    util.listener.onCancel();
                }
            }

        }
    }

    @Override
    public void onFailure(boolean isReq, String message) {
        resetPayState();
        Logger.error("PayDialogUtil", message);
        // Messages are always logged but shown to the user only when isReq is true.
        if (isReq) {
            GameBoxApplication.postStringMessage(message);
        }
    }

    @Override
    public void onFailure(final int code, final Exception e) {
        if (code == ErrorCode.NETWORK_UNAVAILABLE) {
            GameBoxApplication.postStringMessage(e.getMessage());
        } else if (code == ErrorCode.NETWORK_REQUEST_FAILED) {
            GameBoxApplication.postStringMessage("服务器连接失败");
        }
        // This overload shows messages for two network codes, then defers to the parent; it does
        // not call resetPayState itself.
        super.onFailure(code, e);
    }

    // 请求结束后支付状态复位
    private void resetPayState() {
        util.loading = false;
        util.hideLoading();
    }
}
