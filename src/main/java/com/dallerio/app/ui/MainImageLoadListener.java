/*
 * Once the ad image has loaded, resizes adImage to fit the picture inside the view's current
 * bounds at the picture's aspect ratio, keeps the old layout rules, animation parameters and
 * margins, then shows adLayout. Loading start, failure and cancel are ignored.
 */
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
		int adImageWidth = activity.adImage.getWidth();
		int adImageHeight = activity.adImage.getHeight();
		// A view not yet laid out, or a ratio of 0, leaves the ad hidden; a ratio of 0 would make
		// height / ratio infinite.
		if (adImageWidth <= 0 || adImageHeight <= 0 || ratio == 0) {
			return;
		}
		int width;
		int height;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.adImage
				.getLayoutParams();
		RelativeLayout.LayoutParams params;
		// E.g. a 400x200 image gives ratio 0.5: in a 300x300 view (0.5 < 1) it becomes 300x150,
		// and in a 300x100 view it becomes 200x100.
		if (adImageHeight * 1f / adImageWidth > ratio) {
			width = adImageWidth;
			height = (int) (width * ratio);
			params = new RelativeLayout.LayoutParams(width, height);
		} else {
			height = adImageHeight;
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
