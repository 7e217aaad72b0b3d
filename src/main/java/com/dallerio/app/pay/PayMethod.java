package com.dallerio.app.pay;

/**
 * Payment methods, each tied to an integer code; fromCode maps a code back to its constant.
 */
public enum PayMethod {

    none(0),

    // 支付宝支付
    alipay(1),

    // 财付通支付
    tenpay(2),

    // 中国移动
    cmcc(3),

    // 中国联通
    cucc(5),

    jcard(7),

    // 银联支付
    unionpay(8),

    // 信用卡支付
    creditcard(14),

    // 微信支付
    wechatpay(32),

    nowWechatpay(35),

    wuhuAlipay(36),

    wuhuUnionpay(37),

    wuhuCreditcard(38),

    wuhuWechatpay(39),

    wuhuxinghuoWechatpay(57),

    wuhuxinghuoAlipay(58),

    // 上限
    typemax(100);

    /**
     * Codes are sparse (4 and 6 have no constant), so ordinal() and code differ: cucc has ordinal
     * 4 but code 5.
     */
    int code = 0;

    PayMethod(final int code) {
        this.code = code;
    }

    /**
     * 通过code获取支付方式
     */
    public static PayMethod fromCode(final int code) {
        // Each listed code returns its constant, e.g. 36 gives wuhuAlipay; 0, 100 and unlisted
        // codes such as 4 fall through to none, so typemax is never returned.
        switch (code) {
            case 1:
                return alipay;
            case 2:
                return tenpay;
            case 3:
                return cmcc;
            case 5:
                return cucc;
            case 7:
                return jcard;
            case 8:
                return unionpay;
            case 14:
                return creditcard;
            case 32:
                return wechatpay;
            case 35:
                return nowWechatpay;
            case 36:
                return wuhuAlipay;
            case 37:
                return wuhuUnionpay;
            case 38:
                return wuhuCreditcard;
            case 39:
                return wuhuWechatpay;
            case 57:
                return wuhuxinghuoWechatpay;
            case 58:
                return wuhuxinghuoAlipay;
        }

        return none;
    }

}
