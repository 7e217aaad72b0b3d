package com.dallerio.app.common;

import org.json.JSONObject;

class JsCallRunnable implements Runnable {
    final EWJavascriptClient client;
    final String method;
    final String param;

    JsCallRunnable(EWJavascriptClient client, String method, String param) {
        this.client = client;
        this.method = method;
        this.param = param;
    }

    @Override
    public void run() {
        // method and param go in as quoted, escaped string literals, so a quote in either one stays text.
        String js = "javascript:And2JS(" + JSONObject.quote(JsCallRunnable.this.method) + ", " + JSONObject.quote(JsCallRunnable.this.param) + ")";
        Logger.debug("onReceiveDownloader", js);
        client.mWebView.loadUrl(js);
    }
}
