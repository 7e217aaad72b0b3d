/*
 * Turns a request result into a PayCallback event: it calls PayTask.dismissProgress first, then
 * posts a notifier through runOnMain so the callback fires there.
 */
package com.dallerio.app.pay;

class HttpResultHandler implements RequestCallback {

    final PayTask owner;

    HttpResultHandler(final PayTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final Object statuscode) {

        this.owner.dismissProgress();

        // Only an Integer status is acted on; e.g. 200 posts success, while 500 posts the generic
        // failure.
        if (statuscode instanceof Integer) {

            if (200 == (Integer) statuscode) {
                owner.runOnMain(new HttpSuccessNotifier(this));
            } else {
                owner.runOnMain(new HttpFailureNotifier(this));
            }
        }

    }

    @Override
    public void onFailure(final int status, final String msg) {

        this.owner.dismissProgress();
        owner.runOnMain(new HttpMessageNotifier(this, msg));
    }

}
