package com.dallerio.app.pay;

/**
 * 将请求结果转发给支付回调
 */
class PayCallbackHandler implements RequestCallback {

    final PayManager payTask;

    PayCallbackHandler(final PayManager payTask) {
        this.payTask = payTask;
    }

    @Override
    public void onSuccess(final Object statuscode) {
        this.payTask.onRequestFinished();
        PayManager.access$1200(payTask, new PaySuccessNotifier(this));
    }

    @Override
    public void onFailure(final int status, final String msg) {
        this.payTask.onRequestFinished();
        PayManager.access$1200(payTask, new PayFailureNotifier(this, msg));
    }

}
