/*
 * When run, reports success to the static PayTask.callback, read at run time; nothing happens
 * while it is null.
 */
package com.dallerio.app.pay;

class HttpSuccessNotifier implements Runnable {

    final HttpResultHandler owner;

    HttpSuccessNotifier(final HttpResultHandler owner) {
        this.owner = owner;

    }

    @Override
    public void run() {
        if (PayTask.callback != null) {
            PayTask.callback.onSuccess();
        }
     }

}
