/*
 * Web view client for the payment page. It cancels any load with an SSL error, and it shows a
 * network-unavailable message when a page fails while no network is detected. It also watches
 * navigation for the activity's callback address. Any other URL is loaded into the same view. A
 * callback match posts TenpayFinishRunnable to the UI thread, and that runnable ends the activity.
 */
package com.dallerio.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.EWJavascriptClient;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.http.HttpUtil;

public class TenpayWebViewClient extends EWJavascriptClient {
	
	/**
	 * Owning activity. It supplies callbackName and is the activity finished when the callback is
	 * reached.
	 */
	final TenpayActivity activity;

	public TenpayWebViewClient(TenpayActivity context,Activity baseContext, WebView webView) {
		super(baseContext,webView);
		this.activity=context;
	}

	@Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap icon) {
            super.onPageStarted(webView, url, icon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
    		SslError error) {
    	// Reject pages whose certificate cannot be verified
    	handler.cancel(); 
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    	super.onReceivedError(webView, errorCode, description, failingUrl);
    	// Network type 0 is treated as no connection, so the toast appears only then. Other load
    	// errors get only the superclass handling.
    	if(HttpUtil.getNetworkType(activity)==0){
				GameBoxApplication.postStringMessage(ErrorCode.getMessage(ErrorCode.NETWORK_UNAVAILABLE));
    	}
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Logger.debug("TenpayActivity", "shouldOverrideUrlLoading=="+url);
           // Reaching the callback address ends the payment page
           if(url.startsWith(activity.callbackName)||activity.callbackName.contains(url)){
        	activity.runOnUiThread(new TenpayFinishRunnable(this));
           }else{
        	view.loadUrl(url);
               return true;
           }
           // Both branches return true, so the WebView never performs its own default load of the
           // requested URL.
           return true;
    }
}
