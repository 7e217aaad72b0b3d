/*
 * Adapts the library's ResultCallback to RequestCallback. Any answer text counts as success and is
 * passed on whole, and a failure passes on the status code with the exception's message.
 */
package com.dallerio.app.pay;

/**
 * GBK编码的充值信息的请求处理：服务端有应答即为提交成功
 */
public class GbkPayResponseListener implements cn.mibetia.http.ResultCallback {

    private RequestCallback callback;

    public GbkPayResponseListener(final RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String response, final Object userData) {
        callback.onSuccess(response);
    }

    @Override
    public void onError(final int statusCode, final Exception error) {
        callback.onFailure(statusCode, error.getMessage());
    }

}
