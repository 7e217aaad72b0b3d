package com.dallerio.app.common;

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
        // method and param are put inside single quotes without escaping, so a quote in either one
        // breaks the JavaScript call.
        String js = "javascript:And2JS(\'" + JsCallRunnable.this.method + "\', \'" + JsCallRunnable.this.param + "\')";
        Logger.debug("onReceiveDownloader", js);
        client.mWebView.loadUrl(js);
    }
}
