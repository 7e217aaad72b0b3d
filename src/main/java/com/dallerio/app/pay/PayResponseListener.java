/*
 * Adapts the HTTP library's ResultCallback to RequestCallback by parsing the response body as an
 * integer status.
 */
package com.dallerio.app.pay;

/**
 * 充值信息的请求处理
 */
public class PayResponseListener implements cn.mibetia.http.ResultCallback {

    /**
     * HTTP回调
     */
    private RequestCallback callback;

    /**
     * PayResponseListener构造方法
     */
    public PayResponseListener(final RequestCallback callback) {
        this.callback = callback;

    }

    @Override
    public void onSuccess(final String response, final Object userData) {

        // 回调服务端返回的状态码
        try {

            // "200" yields onSuccess(200); "OK" or " 200" throw and become onFailure(0, message).
            // The catch also covers exceptions thrown inside callback.onSuccess.
            int statuscode = Integer.parseInt(response);
            callback.onSuccess(statuscode);
        } catch (Exception e) {
            callback.onFailure(0, e.getMessage());
        }

    }

    @Override
    public void onError(final int statusCode, final Exception error) {

        callback.onFailure(statusCode, error.getMessage());

    }

}
