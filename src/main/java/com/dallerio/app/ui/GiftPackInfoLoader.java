package com.dallerio.app.ui;

import cn.mibetia.c.b.g_2;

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
		ShareManager.shareBitmap = g_2.a().a(activity.shareInfo.getImageUrl());
	}
}
