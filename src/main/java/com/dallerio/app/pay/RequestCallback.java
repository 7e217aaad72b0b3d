/*
 * Reports a pay-info request's outcome: the answer, or a status and a message.
 */
package com.dallerio.app.pay;

/**
 * 支付信息请求的回调
 */
public interface RequestCallback {

    /**
     * 请求成功，statuscode 为服务端返回的结果
     */
    void onSuccess(Object statuscode);

    void onFailure(int status, String msg);
}
