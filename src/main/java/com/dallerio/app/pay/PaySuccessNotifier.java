/*
 * When run, reports success to the static PayTask.callback, read at run time; nothing happens
 * while it is null.
 */
package com.dallerio.app.pay;

class PaySuccessNotifier implements Runnable {

    final PayCallbackHandler owner;

    PaySuccessNotifier(final PayCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PayTask.callback != null) {
            PayTask.callback.onSuccess();
        }
    }

}
