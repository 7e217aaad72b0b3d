/*
 * When run, reports a fixed 支付失败 failure to the static PayTask.callback; does nothing if none is
 * set.
 */
package com.dallerio.app.pay;

class HttpFailureNotifier implements Runnable {

    final HttpResultHandler owner;

    HttpFailureNotifier(final HttpResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (PayTask.callback != null) {
            PayTask.callback.onFailure("支付失败");
        }

    }

}
