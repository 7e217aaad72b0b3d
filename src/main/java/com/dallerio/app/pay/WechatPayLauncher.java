/*
 * Builds a signed order string from the request's key-value parameters and hands it to
 * WechatPayPlugin, with WechatPayResultReceiver getting the outcome. The plugin is initialised
 * with PayTask's context on every launch, and that context must be an Activity for the result
 * setup to cast.
 */
package com.dallerio.app.pay;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.dallerio.app.model.PayRequest;

class WechatPayLauncher implements Runnable {

    final PayTask owner;
    final PayRequest payInfo;

    WechatPayLauncher(final PayTask owner, final PayRequest payInfo) {
        this.owner = owner;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        WechatPayPlugin.getInstance().init(owner.context);
        // 微信支付sdk调用
        KeyValueParser para = new KeyValueParser(payInfo.getParameter());

        // Keys are looked up by exact name; md5sign never enters the pre-sign message and is only
        // mixed into the signature below.
        String appId = para.get("appId");
        String mhtOrderNo = para.get("mhtOrderNo");
        String mhtOrderName = para.get("mhtOrderName");
        String mhtOrderType = para.get("mhtOrderType");
        String mhtCurrencyType = para.get("mhtCurrencyType");
        String mhtOrderAmt = para.get("mhtOrderAmt");
        String mhtOrderDetail = para.get("mhtOrderDetail");
        String mhtOrderTimeOut = para.get("mhtOrderTimeOut");
        String mhtOrderStartTime = para.get("mhtOrderStartTime");
        String notifyUrl = para.get("notifyUrl");
        String mhtCharset = para.get("mhtCharset");
        String payChannelType = para.get("payChannelType");
        String mhtReserved = para.get("mhtReserved");
        String mhtSignType = para.get("mhtSignType");
        String md5sign = para.get("md5sign");

        PreSignMessageUtil preSignMessageUtil = new PreSignMessageUtil();
        preSignMessageUtil.appId = appId;// 公众账号ID
        preSignMessageUtil.mhtOrderNo = mhtOrderNo;
        preSignMessageUtil.mhtOrderName = mhtOrderName;
        preSignMessageUtil.mhtOrderType = mhtOrderType;
        preSignMessageUtil.mhtCurrencyType = mhtCurrencyType;
        preSignMessageUtil.mhtOrderAmt = mhtOrderAmt;
        preSignMessageUtil.mhtOrderDetail = mhtOrderDetail;
        preSignMessageUtil.mhtOrderStartTime = mhtOrderStartTime;
        preSignMessageUtil.notifyUrl = notifyUrl;
        preSignMessageUtil.mhtCharset = mhtCharset;
        preSignMessageUtil.mhtOrderTimeOut = mhtOrderTimeOut;
        preSignMessageUtil.mhtReserved = mhtReserved;
        preSignMessageUtil.payChannelType = payChannelType;
        String preSign = preSignMessageUtil.generatePreSignMessage();
        // The signature is Md5Util.md5 over preSign + "&" + md5sign; e.g. preSign "a=1&b=2" and
        // md5sign "K" hash "a=1&b=2&K", giving "a=1&b=2&mhtSignature=<hash>&mhtSignType=MD5".
        String prestr = preSign + "&mhtSignature=" + cn.mibetia.util.crypto.impl.Md5Util.md5(preSign + "&" + md5sign) + "&" + "mhtSignType=" + "MD5";
        // The Activity and receiver are registered before pay is called, so the result comes back
        // to WechatPayResultReceiver.
        WechatPayPlugin.getInstance().setCallResultActivity((Activity) owner.context).setCallResultReceiver(new WechatPayResultReceiver(this))
                .pay(prestr);

    }

}
