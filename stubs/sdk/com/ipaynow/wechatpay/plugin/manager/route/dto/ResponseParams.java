/* Stand-in for the ipaynow WeChat-pay SDK (billing; not served by any registry): a payment's answer. */
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String respMsg;

    public ResponseParams(String respCode, String respMsg) {
        this.respCode = respCode;
        this.respMsg = respMsg;
    }
}
