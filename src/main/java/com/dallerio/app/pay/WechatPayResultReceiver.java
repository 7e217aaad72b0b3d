package com.dallerio.app.pay;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

import cn.mibetia.util.k;

class WechatPayResultReceiver implements ReceivePayResult {

    final WechatPayLauncher launcher;

    WechatPayResultReceiver(final WechatPayLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onIpaynowTransResult(final ResponseParams response) {
        String respCode = response.respCode;
        String respMsg = response.respMsg;

        if (respCode.equals("00")) {
            PayManager.payCallback.onSuccess();
        } else if (respCode.equals("02")) {
            PayManager.payCallback.onCancel();
        } else if (respCode.equals("01") || respCode.equals("03")) {
            if (!k.a(respMsg)) {
                PayManager.payCallback.onFailure(respMsg);
            } else {
                PayManager.payCallback.onFailure("支付失败");
            }
        } else {
            if (!k.a(respMsg)) {
                PayManager.payCallback.onFailure(respMsg);
            } else {
                PayManager.payCallback.onFailure("支付失败");
            }
        }
    }
}
