/*
 * Runs the verification page in the popup's WebView. It shows the page's layouts once loading
 * ends, and on a load error shows a network message and closes the popup while its loading dialog
 * is still up. Cancels on SSL errors. Intercepts every navigation and decrypts only the
 * verification result URL, passing the content to the activity, which closes the popup when the
 * check fails.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mibetia.util.crypto.impl.AesUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.http.HttpUtil;

public class  VerificationWebViewClient extends WebViewClient{
	RegisterVerficationCodePopupActivity activity;
		public VerificationWebViewClient(RegisterVerficationCodePopupActivity activity){
			this.activity=activity;
		}
		@Override   
	    public void onPageFinished(WebView view, String url)   
	    {    
			// Cancels the loading dialog only while it shows on a page that is not finishing, then
			// reveals the web and button areas.
			if((activity.progressDialog != null)&& activity.progressDialog.isShowing() && !activity.isFinishing()){
				activity.progressDialog.cancel();
				activity.progressDialog = null;
			}
	    	activity.webLayout.setVisibility(View.VISIBLE);
	    	activity.buttonLayout.setVisibility(View.VISIBLE);
	    }     
	
	    @Override   
	    public void onPageStarted(WebView view, String url, Bitmap favicon)   
	    {    
	    	super.onPageStarted(view, url, favicon);   
	    }     
	
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	   	 	super.onReceivedError(view, errorCode, description, failingUrl);
			// A network type of 0 is taken to mean no network, and the fixed unavailable message
			// is posted.
			if(HttpUtil.getNetworkType(activity) == 0){
				GameBoxApplication.postStringMessage(ErrorCode.getMessage(ErrorCode.NETWORK_UNAVAILABLE));
			}
			// The popup closes only if the loading dialog is still showing; an error after the
			// page has loaded leaves it open.
			if((activity.progressDialog != null)&& activity.progressDialog.isShowing() && !activity.isFinishing()){
				activity.progressDialog.cancel();
				activity.progressDialog = null;
				activity.finish();
			}
	    }
	
	    @Override
	    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
	        // 证书校验失败时取消加载
	        handler.cancel();
	    }
	
	
	    // 拦截所有链接跳转，仅处理验证结果回调地址
	    @Override   
	    public boolean shouldOverrideUrlLoading(WebView view, String url)   
	    {  
	    	// Only URLs with this prefix are handled; every other URL is swallowed without
	    	// loading.
	    	if(url.startsWith("http://app.validate/content=")){
	    		// The second element holds the encrypted text that follows the prefix.
	    		String []data=url.split("http://app.validate/content=");
	    		String content = null;
				try {
					// Decrypts with the application key. If decryption fails, or split yields
					// fewer than two elements so data[1] throws inside the try, content stays null
					// and is passed on as null.
					content = AesUtils.decrypt(data[1], GameBoxApplication.getEncryptKey());
				} catch (Exception e) {
					// 解密失败时content保持为null
				}
				Logger.debug("RegisterVerficationCodePopupActivity", "content = "+content);
	    		// When the activity rejects the content, a retry message is posted and the popup
	    		// closes.
	    		if(!activity.parseValidateCode(content)){
					GameBoxApplication.postStringMessage("本地数据验证错误，请重试~");
					activity.finish();
	    		}
	    	}
	        // True for every URL, so the WebView never navigates on its own.
	        return true;   
	    }
	}
