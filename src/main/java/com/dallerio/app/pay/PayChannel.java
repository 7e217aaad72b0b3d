/*
 * Payment channels, each tied to an integer code that fromCode maps back from its string form.
 */
package com.dallerio.app.pay;

public enum PayChannel {

    none(0),

    // 支付宝接口
    alipay(1),

    // 财付通支付
    tenpay(2),

    // 神州付支付
    shenzhoufu(3),

    // 易宝支付
    yeepay(4),

    whalipay(16),

    whtenpay(17),

    whyeepay(18);

    int code = 0;

    PayChannel(final int code) {
        this.code = code;
    }

    /**
     * 通过code获取支付渠道
     */
    public static PayChannel fromCode(final String code) {

        // 将code转换为int
        int icode = Integer.parseInt(code);

        // parseInt throws NumberFormatException for null, blank, padded or non-numeric text such
        // as " 3"; "17" gives whtenpay, and unlisted values such as "0" or "5" give none.
        switch (icode) {
            case 1:
                return alipay;
            case 2:
                return tenpay;
            case 3:
                return shenzhoufu;
            case 4:
                return yeepay;
            case 16:
                return whalipay;
            case 17:
                return whtenpay;
            case 18:
                return whyeepay;
            default:
                return none;
        }
    }
}
