package com.dallerio.app.ui;

import cn.mibetia.image.loader.ImageLoader;

import com.dallerio.app.share.ShareManager;

class TicketInfoLoadRunnable implements Runnable{
	
	final TicketInfoActivity activity;

	TicketInfoLoadRunnable(TicketInfoActivity act){
		activity=act;
	}
	
	@Override
	public void run() {
		// Loads the share image synchronously into a static field, so it must run off the UI
		// thread. shareInfo must be set first, or this throws.
		ShareManager.shareBitmap = ImageLoader.getInstance().loadBitmap(activity.shareInfo.getImageUrl());
	}

}
