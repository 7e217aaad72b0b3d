/*
 * Loads the share icon through the image loader and stores it in ShareManager's static bitmap. The
 * call blocks until the image is loaded, and shareInfo must be set beforehand.
 */
package com.dallerio.app.ui;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.share.ShareManager;

class TicketInfoLoadRunnable implements Runnable{
	
	final TicketInfoActivity activity;

	TicketInfoLoadRunnable(TicketInfoActivity act){
		activity=act;
	}
	
	@Override
	public void run() {
		ShareManager.shareBitmap = ImageLoader.getInstance().loadImageSync(activity.shareInfo.getIcon());
	}

}
