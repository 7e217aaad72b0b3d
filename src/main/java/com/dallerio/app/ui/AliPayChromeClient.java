/*
 * Copies each page title the WebView reports into the AliPay activity's title view.
 */
package com.dallerio.app.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支付宝WebView的ChromeClient类
 * 
 */
class AliPayChromeClient extends WebChromeClient {

	final AliPayActivity activity;

	AliPayChromeClient(AliPayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A null title is skipped, so the previous text stays on screen.
		if (title != null) {
			activity.titleView.setText(title);
		}
	}

}
