/*
 * Works like GbkPaymentRequester but with the UTF-8 charset and a PayResponseListener, which
 * parses the reply as an integer status for the RequestCallback.
 */
package com.dallerio.app.pay;

import android.content.Context;

import com.dallerio.app.model.PayRequest;

public class UtfPaymentRequester {

    /**
     * 发送充值信息
     */
    public static void sendRequest(final Context context, final PayRequest request,
                                   final RequestCallback callback) {
        // Case-insensitive: "get" calls member b, while null or any other method calls member a.
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            new cn.mibetia.a.a.a().b(context, request.getUrl(), null, request.getParameter(),
                    new PayResponseListener(callback),
                    "UTF-8", false, "");
        } else {
            new cn.mibetia.a.a.a().a(context, request.getUrl(), null, request.getParameter(),
                    new PayResponseListener(callback),
                    "UTF-8", false, "");
        }

    }

}
