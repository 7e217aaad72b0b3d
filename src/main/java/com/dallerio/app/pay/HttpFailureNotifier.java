package com.dallerio.app.pay;

class HttpFailureNotifier implements Runnable {

    final HttpResultHandler owner;

    HttpFailureNotifier(final HttpResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (PayManager.payCallback != null) {
            PayManager.payCallback.onFailure("支付失败");
        }

    }

}
