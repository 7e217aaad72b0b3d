/*
 * Handles the server's reply to a prepaid-card order. On success it records the returned id as the
 * application's channel name and sends the order on through PayTask.requestGbk or
 * PayTask.requestUtf, chosen by the reply's channel code. On failure it closes the PayTask
 * progress dialog and shows the server message, if there is one.
 */
package com.dallerio.app.pay;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.PayRequest;

import cn.mibetia.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

class CardOrderHandler extends GameResponseHandler {

    final PayTask payTask;


    CardOrderHandler(PayTask payTask, Context context, Object[] relatedIds, Map<String, String> initializedParams) {
        super(context, relatedIds, initializedParams);
        this.payTask = payTask;
    }


    @Override
    public void onSuccess(JSONObject jsonObject, String message) {
        PayRequest payRequest = new PayRequest(jsonObject);
        GameBoxApplication.getInstance().setChannelName(payRequest.getId());
        // A channel code that matches no case does nothing. Nothing in this handler dismisses the
        // progress dialog on success, so it stays up.
        switch (PayChannel.fromCode(payRequest.getCpId())) {
            case yeepay:
            case whyeepay:
                payTask.requestGbk(payRequest);
                break;

            case shenzhoufu:
                payTask.requestUtf(payRequest);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(boolean isRequestFailure, String message) {
        payTask.dismissProgress();
        if (!StringUtils.isEmpty(message)) {
            GameBoxApplication.postStringMessage(message);
        }
    }
}
