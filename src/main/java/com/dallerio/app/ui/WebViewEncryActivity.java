/*
 * Shows a page in a WebView under a title bar, with the page address and title taken from intent
 * extras. onCreate tints the status bar on KitKat and later, sets the layout and reads the extras.
 * Then initWebView sets the title and loads the address with the user query attached as the
 * content parameter. A back or title click sends the activity's own broadcast.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dallerio.app.R;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.device.RequestParams;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

public class WebViewEncryActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The extra keys that callers put the address and title under. A missing key leaves the
	 * matching field null.
	 */
	public static String EXTRA_URL = "web_view_url";
	public static String EXTRA_TITLE = "web_view_title";
	
	private String url;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and tinting need API 19. Older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			StatusBarHelper mTintManager = new StatusBarHelper(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
		
		setContentView(R.layout.activity_webview_encry);
		
	    Bundle extras = this.getIntent().getExtras();  
	    if (extras != null) {
	    	if (extras.containsKey(EXTRA_URL)) {
	    		url = extras.getString(EXTRA_URL);
	    	}
	    	if (extras.containsKey(EXTRA_TITLE)) {
	    		title = extras.getString(EXTRA_TITLE);
	    	}
        }
	    
	    // initWebView must run after the extras are read, because it sets the title and checks
	    // url.
	    initWebView();
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    // Passing on sets the translucent-status bit in the window flags, and passing off clears
	    // it. Other flags are left as they are.
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		((TitleOneTextView) findViewById(R.id.title)).setTitle(title);
		WebView webview = (WebView) findViewById(R.id.webview_id);

		// The cache mode is set before loading, so the page is not served from the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// With an empty or missing url, nothing loads, JavaScript stays off and no client is set.
		if (!TextUtils.isEmpty(url)) {
			webview.getSettings().setJavaScriptEnabled(true);
			String jsonStr = RequestParams.buildUserQuery(this);
			// The query from RequestParams.buildUserQuery is appended as is, after "?content=".
			webview.loadUrl(String.format("%s?content=%s", url, jsonStr));
			webview.setWebViewClient(new EncryWebViewClient(this));
		}
	}

	@Override
	public void onClick(View v) {
		// When StartGuard.startOnce returns false, the click is ignored.
		if (!StartGuard.startOnce()) {
			return;
		}

        // Only the top bar's back button and title send the broadcast. Its action joins the class
        // name and createdTime, the same form that AccountLogoutCallback uses.
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
            ActivityNavigator.sendBroadcast(
					WebViewEncryActivity.this,
					getClass().getName() + createdTime);
        }
	}
}
