/*
 * Handles the server's reply to a non-card order. It closes the PayTask progress dialog, copies
 * the order fields into an Intent and records the returned id as the channel name. It then starts
 * the payment flow picked by the method code given at construction: AliPayActivity or
 * TenpayActivity receive the Intent, and the other methods are handed to PayTask launch methods.
 * On failure it closes the dialog and shows the server message, if any.
 */
package com.dallerio.app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.PayRequest;
import com.dallerio.app.ui.AliPayActivity;
import com.dallerio.app.ui.TenpayActivity;

import cn.mibetia.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

class PayOrderHandler extends GameResponseHandler {

    final PayTask payTask;
    /**
     * Kept from the submitted order, because the switch in onSuccess does not read the method from
     * the reply.
     */
    final int payMethodCode;


    PayOrderHandler(PayTask payTask, Context context, Object[] relatedIds, Map<String, String> initializedParams,
                    int payMethodCode) {
        super(context, relatedIds, initializedParams);
        this.payTask = payTask;
        this.payMethodCode = payMethodCode;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String message) {
        payTask.dismissProgress();
        PayRequest payRequest = new PayRequest(jsonObject);
        // Only the two activity branches use these extras. The other branches pass payRequest, or
        // its order number, directly.
        Intent intent = new Intent();
        intent.putExtra("url", payRequest.getUrl());
        intent.putExtra("param", payRequest.getParameter());
        intent.putExtra("callback", payRequest.getCallbackUrl());
        intent.putExtra("ordernum", payRequest.getOrderNum());
        intent.putExtra("method", payRequest.getMethod());
        GameBoxApplication.getInstance().setChannelName(payRequest.getId());
        switch (PayMethod.fromCode(payMethodCode)) {
            case alipay:
            case wuhuAlipay:
            case wuhuxinghuoAlipay:
                intent.setClass(payTask.context, AliPayActivity.class);
                payTask.context.startActivity(intent);
                break;
            case tenpay:
                intent.setClass(payTask.context, TenpayActivity.class);
                payTask.context.startActivity(intent);
                break;
            case unionpay:
            case creditcard:
            case wuhuUnionpay:
            case wuhuCreditcard:
                payTask.launchUnionPay(payRequest.getOrderNum());
                break;

            case wechatpay:
                payTask.launchHeepay(payRequest);
                break;
            case nowWechatpay:
            case wuhuWechatpay:
                payTask.launchWechatPay(payRequest);
                break;
            case wuhuxinghuoWechatpay:
                // 10580 is the request code that PayTask.handleResult checks for this flow. The
                // cast needs payTask.context to be an Activity.
                payTask.payWechatWap((Activity) payTask.context, payRequest.getUrl(), 10580);
                break;

            // Unlisted method codes launch nothing, and the dialog has already been dismissed
            // above.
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
