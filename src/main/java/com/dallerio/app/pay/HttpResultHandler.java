package com.dallerio.app.pay;

class HttpResultHandler implements RequestCallback {

    final PayManager owner;

    HttpResultHandler(final PayManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final Object statuscode) {

        this.owner.onRequestFinished();

        if (statuscode instanceof Integer) {

            if (200 == (Integer) statuscode) {
                PayManager.access$1200(owner, new HttpSuccessNotifier(this));
            } else {
                PayManager.access$1200(owner, new HttpFailureNotifier(this));
            }
        }

    }

    @Override
    public void onFailure(final int status, final String msg) {

        this.owner.onRequestFinished();
        PayManager.access$1200(owner, new HttpMessageNotifier(this, msg));
    }

}
