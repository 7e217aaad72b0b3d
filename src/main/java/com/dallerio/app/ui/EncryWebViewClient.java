/*
 * WebViewClient for WebViewEncryActivity: every link loads in the same view and is reported as
 * handled. A load error adds a toast only when the network type is 0, which is the no-network
 * case. Any SSL error cancels that load, and the page shows nothing further about it.
 */
package com.dallerio.app.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.http.HttpUtil;

/**
 * Keeps the help pages inside the web view of WebViewEncryActivity.
 */
class EncryWebViewClient extends WebViewClient {
	final WebViewEncryActivity activity;

	EncryWebViewClient(WebViewEncryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (HttpUtil.getNetworkType(activity) == 0) {
			GameBoxApplication.postStringMessage(ErrorCode.getMessage(ErrorCode.NETWORK_UNAVAILABLE));
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
}
