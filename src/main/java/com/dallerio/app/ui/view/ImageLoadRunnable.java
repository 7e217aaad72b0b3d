/*
 * Starts image loads for an AdModule's ad views. Each view whose tag is an AdBanner gets that
 * banner's image URL loaded with the module's image options, and views without such a tag are
 * skipped.
 */
package com.dallerio.app.ui.view;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.model.AdBanner;

/**
 * 图片加载动作
 */
class ImageLoadRunnable implements Runnable {
	final AdModule bannerView;
	
	ImageLoadRunnable(AdModule view){
		bannerView = view;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < bannerView.adViews.length; i++) {
			Object objInfo = bannerView.adViews[i].getTag();
			if (objInfo != null && objInfo instanceof AdBanner) {
				final AdBanner bannerAd = (AdBanner) objInfo;
				ImageLoader.getInstance().displayImage(bannerAd.getImgUrl(),
						bannerView.adViews[i], bannerView.imageOptions);
			}
		}
	}
}
