/*
 * Hosts a payment page in a WebView. onCreate copies the callback, method, ordernum, param and url
 * extras into fields and sets up the WebView with TenpayChromeClient and a TenpayWebViewClient,
 * which serves as both the page client and a JavaScript interface. When a url is given, it loads
 * the page through onRefresh, which sends the first request as GET or POST and afterwards only
 * reloads. Closing, from the top-bar button or the back key, calls onCancel on the current user
 * info and sends the ActivityNavigator broadcast built from this instance's class name and
 * createdTime.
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

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;

/**
 * 承载腾讯支付的webview
 */
public class TenpayActivity extends BaseActivity implements View.OnClickListener,RefreshListener {

	private static String defaultTitle = "0";
	TextView titleView;
	private WebView webView;
	private String pageUrl, httpMethod, postParam;
	/** 回调方法名称 */
	String callbackName;
	/**订单号*/
	private String orderNum;
	/**
	 * Kept in a field so onDestroy can forward the destroy call to the bridge.
	 */
	private TenpayWebViewClient jsBridge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setPageTag(defaultTitle);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			// Each extra is copied only when it is present and non-null, so a missing extra leaves
			// its field null.
			if (bundle.containsKey("callback") && bundle.getString("callback") != null){
				callbackName = bundle.getString("callback");
			}
			if (bundle.containsKey("method") && bundle.getString("method") != null){
				httpMethod = bundle.getString("method");
			}
			if (bundle.containsKey("ordernum") && bundle.getString("ordernum") != null){
				orderNum = bundle.getString("ordernum");
			}
			if (bundle.containsKey("param") && bundle.getString("param") != null){
				postParam = bundle.getString("param");
			}
			if (bundle.containsKey("url") && bundle.getString("url") != null){
				pageUrl = bundle.getString("url");
			}
		}
		
		initWebView();
		
		if (!StringUtils.isEmpty(pageUrl)){
			onRefresh();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (jsBridge != null){
			jsBridge.onDestroy();
		}
		super.onDestroy();
	}
	
	@SuppressLint({ "ResourceAsColor", "SetJavaScriptEnabled" })
	private void initWebView(){
		titleView = (TextView) findViewById(R.id.topbar_title);
		findViewById(R.id.btn_public_topbar_menu).setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		// Caching is turned off, so every load or reload of the payment page goes to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);//适应屏幕宽度
		webView.setWebChromeClient(new TenpayChromeClient(this));
		
		jsBridge = new TenpayWebViewClient(this, this, webView);
        // The same object serves as the JavaScript interface, exposed to page scripts under the
        // name "EWItemClickListener", and as the WebViewClient.
        webView.addJavascriptInterface(jsBridge, "EWItemClickListener");
        webView.setWebViewClient(jsBridge);
	}
	
	@Override
	public void onRefresh() {
		
		// The first load uses httpMethod and postParam, which must accompany the url. For GET, url
		// U with param "a=1" loads "U?a=1"; any other method POSTs the param's bytes to U. Once
		// the WebView has a URL, later calls only reload it.
		if ((webView.getUrl() == null || webView.getUrl().isEmpty())){
			if (httpMethod.toLowerCase().equals("get")){
				webView.loadUrl(pageUrl+ "?" + postParam);
			} else {
				webView.postUrl(pageUrl, postParam.getBytes());
			}
		} else {
			webView.reload();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the close button acts here; other ids fall through and do nothing.
		if (id == R.id.btn_public_topbar_close) {
			if (GameBoxApplication.getInstance().getUserInfo() != null){
				GameBoxApplication.getInstance().getUserInfo().onCancel();
			}
			ActivityNavigator.sendBroadcast(this, getClass().getName() + this.createdTime);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the first ACTION_DOWN of a back press; repeats and other keys go to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// While a page is still loading (progress below 100), back only stops the load. After
			// a finished load, back steps through the WebView history, and with no history left it
			// cancels and closes the same way as the close button.
			if (webView.getProgress() != 100){
				webView.stopLoading();
				return true;
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			}
			if (GameBoxApplication.getInstance().getUserInfo() != null){
				GameBoxApplication.getInstance().getUserInfo().onCancel();
			}
			ActivityNavigator.sendBroadcast(this, getClass().getName() + this.createdTime);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
}
