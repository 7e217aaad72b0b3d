/*
 * WebView client for the pay page of AliPayActivity. Every navigation loads in the same WebView,
 * and loads that hit an SSL error are cancelled. On a load error with no network present it posts
 * a network-unavailable message. Once the page navigates to the activity's return URL, control
 * goes back to the activity through OrderDetailFinishRunnable. The page-start and page-finish
 * callbacks only defer to the base class.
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

/**
 * 支付宝网页客户端类
 */
public class AliPayWebClient extends EWJavascriptClient {

    /** 游戏支付页面活动实例 */
    final AliPayActivity aliPayActivity;

    /**
     * 创建支付宝网页操作客户端
     *
     * @param activity   游戏支付页面Activity实例
     * @param context    加载页面Activity实例
     * @param pageLoader 页面加载对象
     */
    public AliPayWebClient(AliPayActivity activity, Activity context,
                           WebView pageLoader) {
        // The context and WebView go to the JavaScript-client base; the pay activity is kept
        // separately because the return URL and the UI thread come from it.
        super(context, pageLoader);
        this.aliPayActivity = activity;
    }

    /**
     * 页面加载完成事件处理
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * 页面加载开始事件处理
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 页面加载发生错误事件处理
     *
     * @param errorCode   错误码
     * @param description 错误描述
     * @param failingUrl  错误的URL
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A network type of 0 is paired here with the network-unavailable message; with any other
        // type the error only gets the base class handling.
        if (HttpUtil.getNetworkType(aliPayActivity) == 0) {
            GameBoxApplication.postStringMessage(ErrorCode
                    .getMessage(ErrorCode.NETWORK_UNAVAILABLE));
        }
    }

    /**
     * SSL证书验证错误事件处理
     *
     * @param handler 错误处理对象
     * @param error   SSL错误内容
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Cancelling stops a page with a certificate error from loading instead of letting it
        // proceed.
        handler.cancel();
    }

    /**
     * 网页请求重定向处理
     *
     * @return boolean true-自行处理网页跳转逻辑 false-使用默认方法执行页面跳转逻辑
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        Logger.debug("AliPayActivity", "shouldOverrideUrlLoading==" + url);
        // Matches both ways: the URL starts with the return URL, or the URL is contained in it.
        // For return URL "R", "R?a=1" matches by prefix, and "R" itself matches by containment.
        if (url.startsWith(aliPayActivity.returnUrl)
                || aliPayActivity.returnUrl.contains(url)) {
            // The finish runnable receives this client and runs on the pay activity's UI thread;
            // returning true keeps the WebView from loading the return page.
            aliPayActivity
                    .runOnUiThread(new OrderDetailFinishRunnable(this));

            return true;
        }

        // Every other URL is loaded explicitly in this view and true is returned, so navigation
        // stays inside this WebView.
        view.loadUrl(url);

        return true;
    }
}
