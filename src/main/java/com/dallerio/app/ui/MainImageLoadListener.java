package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MainImageLoadListener implements ImageLoadingListener {
	final MainActivity activity;

	MainImageLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		float ratio = loadedImage.getHeight() * 1f / loadedImage.getWidth();
		int layoutW1 = activity.adImage.getWidth();
		int layoutH1 = activity.adImage.getHeight();
		if (layoutW1 <= 0 || layoutH1 <= 0 || ratio == 0) {
			return;
		}
		int width;
		int height;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.adImage
				.getLayoutParams();
		RelativeLayout.LayoutParams params;
		if (layoutH1 * 1f / layoutW1 > ratio) {
			width = layoutW1;
			height = (int) (width * ratio);
			params = new RelativeLayout.LayoutParams(width, height);
		} else {
			height = layoutH1;
			width = (int) (height / ratio);
			params = new RelativeLayout.LayoutParams(width, height);
		}
		// 新的布局参数沿用原有的规则、动画参数和边距
		for (int i=0; i<layoutParams.getRules().length; i++) {
			params.addRule(i, layoutParams.getRules()[i]);
		}
		params.layoutAnimationParameters = layoutParams.layoutAnimationParameters;
		params.setMargins(layoutParams.leftMargin,
				layoutParams.topMargin, layoutParams.rightMargin,
				layoutParams.bottomMargin);
		activity.adImage.setLayoutParams(params);
		activity.adLayout.setVisibility(View.VISIBLE);
	}

}
