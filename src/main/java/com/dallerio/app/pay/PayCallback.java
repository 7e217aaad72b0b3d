/*
 * Final payment outcome events: success, failure with a message, or cancel.
 */
package com.dallerio.app.pay;

/**
 * 支付结果统一回调接口
 */
public interface PayCallback {

    public void onSuccess();

    public void onFailure(String message);

    public void onCancel();
}
