package com.dallerio.app.pay;

class HttpSuccessNotifier implements Runnable {

    final HttpResultHandler owner;

    HttpSuccessNotifier(final HttpResultHandler owner) {
        this.owner = owner;

    }

    @Override
    public void run() {
        if (PayManager.payCallback != null) {
            PayManager.payCallback.onSuccess();
        }
     }

}
