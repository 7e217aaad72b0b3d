/*
 * When run, passes PayCallbackHandler's failure message to the static PayTask.callback, read at
 * run time; nothing happens while that is null.
 */
package com.dallerio.app.pay;

class PayFailureNotifier implements Runnable {

    final PayCallbackHandler owner;
    final String message;

    PayFailureNotifier(final PayCallbackHandler owner, final String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {

        if (PayTask.callback != null) {
            PayTask.callback.onFailure(message);
        }

    }

}
