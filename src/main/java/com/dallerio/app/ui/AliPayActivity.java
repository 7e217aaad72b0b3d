/*
 * Hosts the payment page in a WebView. onCreate reads url, method, param and callback from the
 * intent, initWebView builds the view and its clients, and loadPage opens the page only when a url
 * was given. One AliPayWebClient object serves as both the WebViewClient and the JavaScript
 * interface, and onDestroy hands it its own cleanup before the activity's. The back key first
 * stops a page that is still loading, then walks the page history, and only then falls through to
 * the default behaviour.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;
import com.dallerio.app.common.EWJavascriptClient;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

/**
 * 承载支付宝网页支付的webview: the order's pay page is opened with its method (GET with the
 * parameters in the query, otherwise POST), and the page closes when the return URL is reached.
 */
public class AliPayActivity extends BaseActivity implements View.OnClickListener {

	TextView titleView;
	private WebView webView;
	private String pageUrl, httpMethod, postParam;
	/** 支付完成后的返回地址 */
	String returnUrl = "";
	private AliPayWebClient webClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("callback") != null) {
				returnUrl = bundle.getString("callback");
			}
			httpMethod = bundle.getString("method");
			postParam = bundle.getString("param");
			pageUrl = bundle.getString("url");
		}

		initWebView();

		if (!StringUtils.isEmpty(pageUrl)) {
			loadPage();
		}
	}

	@Override
	protected void onDestroy() {
		if (webClient != null) {
			webClient.onDestroy();
		}
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		titleView = (TextView) findViewById(R.id.topbar_title);
		findViewById(R.id.btn_public_topbar_menu).setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new AliPayChromeClient(this));

		// The same client is registered twice below, so page callbacks and script calls both reach
		// one object.
		webClient = new AliPayWebClient(this, this, webView);
		webView.addJavascriptInterface(webClient, EWJavascriptClient.JAVASCRIPT_INTERFACE);
		webView.setWebViewClient(webClient);
	}

	private void loadPage() {
		// A missing param becomes empty, so a GET to page P gives "P?" and a POST sends an empty
		// body; param "a=1" gives "P?a=1".
		String param = postParam == null ? "" : postParam;
		// The method match ignores case; any other value, null included, posts.
		if ("get".equalsIgnoreCase(httpMethod)) {
			webView.loadUrl(pageUrl + "?" + param);
		} else {
			webView.postUrl(pageUrl, param.getBytes());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_public_topbar_close) {
			ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// getProgress below 100 means the page is still loading, so the press stops it and is
			// consumed.
			if (webView.getProgress() != 100) {
				webView.stopLoading();
				return true;
			} else if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
