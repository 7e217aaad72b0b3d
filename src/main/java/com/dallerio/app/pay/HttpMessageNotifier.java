/*
 * When run, passes the given failure message to the static PayTask.callback, read at run time
 * rather than at construction; nothing happens while it is null.
 */
package com.dallerio.app.pay;

class HttpMessageNotifier implements Runnable {

    final HttpResultHandler owner;
    final String message;

    HttpMessageNotifier(final HttpResultHandler owner, final String message) {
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
