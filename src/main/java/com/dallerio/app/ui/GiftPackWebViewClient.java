/*
 * Drives the WebView of the gift pack receive popup. The end of a page load closes the progress
 * dialog and reveals the web and button layouts, while a load error before that closes the popup.
 * Every URL the page tries to open is kept from loading by returning true, and a callback URL is
 * decrypted and checked by the activity, which is finished if the check fails.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mibetia.util.crypto.impl.AesUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.http.HttpUtil;

/**
 * 福利领取WebView的WebViewClient类
 */
public class GiftPackWebViewClient extends WebViewClient {

    final GiftPackReceivePopupActivity activity;

    public GiftPackWebViewClient(GiftPackReceivePopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The dialog is cancelled and nulled only while the activity is alive; the layouts are
        // shown either way.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            if (!activity.isFinishing()) {
                activity.progressDialog.cancel();
                activity.progressDialog = null;
            }
        }
        activity.webLayout.setVisibility(View.VISIBLE);
        activity.buttonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        final int netWorkState = HttpUtil.getNetworkType(activity);
        // A network type of 0 is reported to the user as no network.
        if (netWorkState == 0) {
            GameBoxApplication.postStringMessage(ErrorCode.getMessage(ErrorCode.NETWORK_UNAVAILABLE));
        }
        // The popup is finished only if the progress dialog is still up, meaning the error came
        // before the page finished; later errors leave it open.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            if (!activity.isFinishing()) {
                activity.progressDialog.cancel();
                activity.progressDialog = null;
                activity.finish();
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load rather than proceeding.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 回调 url 中 content= 之后为加密内容，解密后交给页面校验
        if (url.startsWith("http://app.validate/content=")) {
            // Text after the prefix is the encrypted payload; if extraction or decryption throws,
            // params stays null and that null is what gets validated.
            String[] callbackUrl = url.split("http://app.validate/content=");
            String params = null;
            try {
                String content = callbackUrl[1];
                params = AesUtils.decrypt(content, GameBoxApplication.getEncryptKey());
            } catch (Exception e) {
            }

            Logger.debug("GiftPackReceivePopupActivity", "content = " + params);
            boolean verifyResult = activity.validateCallbackParams(params);
            if (!verifyResult) {
                GameBoxApplication.postStringMessage("本地数据验证错误，请重试~");
                activity.finish();
            }
        }

        // Returning true means the WebView never navigates to any URL itself, callback or not.
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Logger.debug("GiftPackReceivePopupActivity", "onLoadResource");
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
        Logger.debug("GiftPackReceivePopupActivity", "onReceivedClientCertRequest");
    }
}
