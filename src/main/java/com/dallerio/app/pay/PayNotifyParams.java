/*
 * Holds a payment notification's fields, set only through setters and read only by toString, which
 * joins them into one pipe-separated string.
 */
package com.dallerio.app.pay;

public class PayNotifyParams {

    /**
     * 类型
     */
    private String cmd;

    /**
     * 返回编码
     */
    private String code;

    /**
     * 交易单号
     */
    private String order;

    /**
     * 返回消息
     */
    private String returnMsg;

    /**
     * 签名
     */
    private String hmac;

    public void setCmd(final String cmd) {
        this.cmd = cmd;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setOrder(final String order) {
        this.order = order;
    }

    public void setReturnMsg(final String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setHmac(final String hmac) {
        this.hmac = hmac;
    }

    /**
     * 拼成的字符串
     */
    @Override
    public String toString() {
        // Key order is fixed and unset fields print as null: with only cmd set to "A" the result
        // is "r0_Cmd=A|r1_Code=null|r6_Order=null|rq_ReturnMsg=null|hmac=null".
        return "r0_Cmd=" + cmd + "|r1_Code=" + code + "|r6_Order=" + order + "|rq_ReturnMsg="
                + returnMsg + "|hmac=" + hmac;
    }

}
