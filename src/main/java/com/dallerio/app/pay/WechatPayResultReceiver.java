/*
 * Maps the plugin's response code to PayCallback: "00" is success, "02" is cancel, and every other
 * code is a failure carrying respMsg.
 */
package com.dallerio.app.pay;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

import cn.mibetia.util.StringUtils;

class WechatPayResultReceiver implements ReceivePayResult {

    final WechatPayLauncher launcher;

    WechatPayResultReceiver(final WechatPayLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onIpaynowTransResult(final ResponseParams response) {
        String respCode = response.respCode;
        String respMsg = response.respMsg;

        // Codes are compared as exact strings, so "0" does not match "00".
        if (respCode.equals("00")) {
            PayTask.callback.onSuccess();
        } else if (respCode.equals("02")) {
            PayTask.callback.onCancel();
        } else if (respCode.equals("01") || respCode.equals("03")) {
            // An empty respMsg is replaced by 支付失败; e.g. "03" with empty text reports 支付失败, while
            // "05" with text "timeout" reports timeout.
            if (!StringUtils.isEmpty(respMsg)) {
                PayTask.callback.onFailure(respMsg);
            } else {
                PayTask.callback.onFailure("支付失败");
            }
        } else {
            if (!StringUtils.isEmpty(respMsg)) {
                PayTask.callback.onFailure(respMsg);
            } else {
                PayTask.callback.onFailure("支付失败");
            }
        }
    }
}
