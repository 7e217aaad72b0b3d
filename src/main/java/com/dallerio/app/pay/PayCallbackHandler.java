/*
 * Calls PayTask.dismissProgress and then, through runOnMain, reports success or the failure
 * message to the PayCallback.
 */
package com.dallerio.app.pay;

/**
 * 将请求结果转发给支付回调
 */
class PayCallbackHandler implements RequestCallback {

    final PayTask payTask;

    PayCallbackHandler(final PayTask payTask) {
        this.payTask = payTask;
    }

    /**
     * Any success call counts as payment success; unlike HttpResultHandler, the status value is
     * never checked.
     */
    @Override
    public void onSuccess(final Object statuscode) {
        this.payTask.dismissProgress();
        payTask.runOnMain(new PaySuccessNotifier(this));
    }

    @Override
    public void onFailure(final int status, final String msg) {
        this.payTask.dismissProgress();
        payTask.runOnMain(new PayFailureNotifier(this, msg));
    }

}
