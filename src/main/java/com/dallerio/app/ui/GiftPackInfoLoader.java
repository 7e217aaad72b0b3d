/*
 * Loads the share icon synchronously and stores it in the static ShareManager.shareBitmap, so it
 * blocks whichever thread runs it.
 */
package com.dallerio.app.ui;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.share.ShareManager;

/**
 * 手动加载分享图片至本地
 *
 */
class GiftPackInfoLoader implements Runnable {
	final GiftPackInfoActivity activity;

	GiftPackInfoLoader(GiftPackInfoActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// shareInfo must be non-null here; GiftPackInfoCallback sets it on a successful detail
		// response.
		ShareManager.shareBitmap = ImageLoader.getInstance().loadImageSync(activity.shareInfo.getIcon());
	}
}
