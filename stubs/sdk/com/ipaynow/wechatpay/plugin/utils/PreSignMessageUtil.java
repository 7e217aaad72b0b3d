/*
 * Stand-in for the ipaynow WeChat-pay SDK (billing; not served by any registry): builds the
 * string to sign from the order fields, "key=value" pairs of the fields that are set, by key, joined with '&'.
 */
package com.ipaynow.wechatpay.plugin.utils;

import java.util.Map;
import java.util.TreeMap;

public class PreSignMessageUtil {
    public String appId, mhtOrderNo, mhtOrderName, mhtOrderType, mhtCurrencyType, mhtOrderAmt, mhtOrderDetail,
            mhtOrderStartTime, notifyUrl, mhtCharset, mhtOrderTimeOut, mhtReserved, payChannelType;

    public String generatePreSignMessage() {
        Map<String, String> fields = new TreeMap<String, String>();
        fields.put("appId", appId);
        fields.put("mhtOrderNo", mhtOrderNo);
        fields.put("mhtOrderName", mhtOrderName);
        fields.put("mhtOrderType", mhtOrderType);
        fields.put("mhtCurrencyType", mhtCurrencyType);
        fields.put("mhtOrderAmt", mhtOrderAmt);
        fields.put("mhtOrderDetail", mhtOrderDetail);
        fields.put("mhtOrderStartTime", mhtOrderStartTime);
        fields.put("notifyUrl", notifyUrl);
        fields.put("mhtCharset", mhtCharset);
        fields.put("mhtOrderTimeOut", mhtOrderTimeOut);
        fields.put("mhtReserved", mhtReserved);
        fields.put("payChannelType", payChannelType);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() == null || e.getValue().length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
