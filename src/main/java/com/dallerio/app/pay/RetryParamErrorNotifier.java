package com.dallerio.app.pay;

class RetryParamErrorNotifier implements Runnable {

    final PayManager owner;

    RetryParamErrorNotifier(final PayManager owner) {
        this.owner = owner;

    }

    @Override
    public void run() {

        if (PayManager.payCallback != null) {
            PayManager.payCallback.onFailure("请求参数错误，请重试~");

        }

       
     }

}
