/*
 * Stand-in for the ipaynow WeChat-pay SDK (billing; not served by any registry). WeChat is not
 * here and no payment is taken: pay() answers "02" (cancelled) to the receiver on the main thread,
 * unless a test has called setNextResult.
 */
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
    private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
    private static String nextRespCode = "02";
    private static String nextRespMsg = "支付已取消";

    private ReceivePayResult receiver;

    public static WechatPayPlugin getInstance() {
        return INSTANCE;
    }

    /** For tests only: the answer ("00" paid, "01"/"03" failed, "02" cancelled) of the next payment. */
    public static void setNextResult(String respCode, String respMsg) {
        nextRespCode = respCode;
        nextRespMsg = respMsg;
    }

    public WechatPayPlugin init(Context context) {
        return this;
    }

    public WechatPayPlugin setCallResultActivity(Activity activity) {
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String preSign) {
        final ReceivePayResult target = receiver;
        final ResponseParams answer = new ResponseParams(nextRespCode, nextRespMsg);
        nextRespCode = "02";
        nextRespMsg = "支付已取消";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(answer);
                }
            }
        });
    }
}
