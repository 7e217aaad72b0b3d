/*
 * Sends a PayRequest to its URL with the GBK charset, handing the reply to a
 * GbkPayResponseListener that wraps the caller's RequestCallback; the request method picks which
 * member of cn.mibetia.a.a.a is called.
 */
package com.dallerio.app.pay;

import android.content.Context;

import com.dallerio.app.model.PayRequest;

/**
 * 编码为GBK的信息请求
 */
public class GbkPaymentRequester {

    /**
     * 以GBK编码发送请求
     */
    public static void sendRequest(final Context context, final PayRequest request,
            final RequestCallback callback) {

        // 以GET的方式发送请求
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            // Any case of "GET" lands here and calls b; null or any other method goes to a.
            new cn.mibetia.a.a.a().b(context, request.getUrl(), null, request.getParameter(),
                    new GbkPayResponseListener(callback),
                    "GBK", false, "");
        }

        // 以POST的方法发送请求
        else {
            new cn.mibetia.a.a.a().a(context, request.getUrl(), null, request.getParameter(),
                    new GbkPayResponseListener(callback),
                    "GBK", false, "");
        }

    }

}
