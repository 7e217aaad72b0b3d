/*
 * When run, sends the fixed request-parameter error text to the static PayTask.callback; a null
 * callback makes it a no-op.
 */
package com.dallerio.app.pay;

class RetryParamErrorNotifier implements Runnable {

    final PayTask owner;

    RetryParamErrorNotifier(final PayTask owner) {
        this.owner = owner;

    }

    @Override
    public void run() {

        if (PayTask.callback != null) {
            PayTask.callback.onFailure("请求参数错误，请重试~");

        }

       
     }

}
