/*
 * When run, reports the fixed request-parameter error text to the static PayTask.callback, if one
 * is set.
 */
package com.dallerio.app.pay;

class ParamErrorNotifier implements Runnable {

    final PayTask owner;

    ParamErrorNotifier(final PayTask owner) {
        this.owner = owner;
     }

    @Override
    public void run() {

        if (PayTask.callback != null) {
            PayTask.callback.onFailure("请求参数错误，请重试~");


        }

     }

}
