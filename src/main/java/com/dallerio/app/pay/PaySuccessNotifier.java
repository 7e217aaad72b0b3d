package com.dallerio.app.pay;

class PaySuccessNotifier implements Runnable {

    final PayCallbackHandler owner;

    PaySuccessNotifier(final PayCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PayManager.payCallback != null) {
            PayManager.payCallback.onSuccess();
        }
    }

}
