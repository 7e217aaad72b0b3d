/*
 * Reads the URL, the optional POST content and the title from the intent, sets up a
 * JavaScript-enabled WebView that bypasses the cache, and loads only when a URL was given. One
 * EWJavascriptClient serves as both the page's JS interface and its WebViewClient, and it is
 * released in onDestroy. The static code from recordSource becomes the page tag at creation.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;
import com.dallerio.app.common.EWJavascriptClient;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * In-app web page with the JS bridge. The page is loaded from "weburlkey"; when "postcontentkey"
 * is given it is POSTed to that URL as the encrypted "content" form field.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	/** Page code of the next page opened, set by the starter just before it starts this page. */
	private static String sourceCode = "0";

	/**
	 * The value is static and is not reset after use, so a page started without a new call takes
	 * the code recorded last.
	 */
	public static void recordSource(String code) {
		sourceCode = code;
	}

	TextView titleView;
	private WebView webView;
	private String pageUrl;
	private String postContent;
	private String topbarTitle;
	private EWJavascriptClient jsBridge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setPageTag(sourceCode);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pageUrl = bundle.getString("weburlkey");
			postContent = bundle.getString("postcontentkey");
			topbarTitle = bundle.getString("TopbarTitle");
		}

		// Runs after the extras are read, because initWebView chooses the title from topbarTitle.
		initWebView();

		if (!StringUtils.isEmpty(pageUrl)) {
			loadPage();
		}
	}

	@Override
	protected void onDestroy() {
		if (jsBridge != null) {
			jsBridge.onDestroy();
		}
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		titleView = (TextView) findViewById(R.id.topbar_title);
		if (!StringUtils.isEmpty(topbarTitle)) {
			titleView.setText(topbarTitle);
		}
		findViewById(R.id.btn_public_topbar_menu).setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch from the network rather than the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Together with the wide viewport, the page is laid out at its own width and zoomed out to
		// fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// Without a title from the starter, the page's own title is shown.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null && StringUtils.isEmpty(topbarTitle)) {
					titleView.setText(title);
				}
			}
		});

		jsBridge = new EWJavascriptClient(this, webView);
		// The bridge is registered before any load, so the page can reach it from its first
		// script.
		webView.addJavascriptInterface(jsBridge, EWJavascriptClient.JAVASCRIPT_INTERFACE);
		webView.setWebViewClient(jsBridge);
	}

	private void loadPage() {
		if (StringUtils.isEmpty(postContent)) {
			webView.loadUrl(pageUrl);
		} else {
			try {
				// The body is the single form field content, URL-encoded as UTF-8; for example,
				// content "a b" is sent as content=a+b.
				webView.postUrl(pageUrl, ("content=" + URLEncoder.encode(postContent, "UTF-8")).getBytes());
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this plain GET is not
				// reached in practice.
				webView.loadUrl(pageUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_public_topbar_close) {
			// Broadcasts the class name joined with createdTime through ActivityNavigator instead
			// of calling finish here.
			ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back walks the page history first and closes the page at its start.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0 && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
