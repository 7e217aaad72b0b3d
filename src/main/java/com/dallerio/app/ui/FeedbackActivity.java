/*
 * Shows a feedback page inside a WebView. onCreate sets the layout, tags the page with "20" and
 * loads the page, and a back or title click sends a navigation broadcast. The base address is the
 * value returned by GameBoxApplication.getCpId(); when that value is empty, nothing is loaded and
 * JavaScript stays off.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.device.RequestParams;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

/**
 * 意见反馈的activity
 * 
 * @ClassName:　FeedbackActivity
 * @Description: activity_feedback
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
		setPageTag("20");
		loadFeedbackPage();

	}

	/**
	 * load意见反馈内嵌h5页
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadFeedbackPage() {
		((TextView) findViewById(R.id.topbar_title)).setText(R.string.feedback_title);

		WebView mWebView = (WebView) findViewById(R.id.freeback_webview_id);
		// Always fetch from the network, so the page is never served from the WebView cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		Logger.log(FeedbackActivity.class.getSimpleName(), GameBoxApplication.getInstance().getCpId());
		String fBkURL = GameBoxApplication.getInstance().getCpId();
		// The value is used as the base address. For base B and query Q, the loaded address is
		// B?content=Q, where Q comes from RequestParams.buildUserQuery.
		if (!TextUtils.isEmpty(fBkURL)) {
			// 支持js
			mWebView.getSettings().setJavaScriptEnabled(true);
			String query = RequestParams.buildUserQuery(this);
			Logger.log(FeedbackActivity.class.getSimpleName(), query);
			mWebView.loadUrl(String.format("%s?content=%s", fBkURL, query));
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

			});

		}

	}

	@Override
	public void onClick(View view) {
		// Return without acting when StartGuard.startOnce() reports false.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (view.getId() == R.id.btn_public_topbar_back || view.getId() == R.id.topbar_title) {
			ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
		}
	}
}
