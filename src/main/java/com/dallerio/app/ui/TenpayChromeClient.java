/*
 * Copies each page title the WebView reports into the Tenpay screen's title view; a null title
 * leaves the previous text in place.
 */
package com.dallerio.app.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TenpayChromeClient extends WebChromeClient {
    final TenpayActivity activity;

    TenpayChromeClient(TenpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null) {
            this.activity.titleView.setText(title);
        }
    }
}
