/*
 * Universal Image Loader listener for grid photos. Once loading completes, it puts a rotated copy
 * of the bitmap into the view when the value from PhotoItemHolder is non-zero, and otherwise keeps
 * what the loader shows.
 */
package com.dallerio.app.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Load callback that shows the photo turned upright when its stored rotation is non-zero.
 */
class PhotoImageCallback extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final PhotoItemHolder holder;
	/**
	 * Holds the readPictureDegree result for the photo's path, passed unchanged to rotateBitmap.
	 */
	final int cornerRadius;
	
	PhotoImageCallback(PhotoItemHolder holder, int cornerRadius) {
		super();
		this.holder = holder;
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadImage) {
		super.onLoadingComplete(imageUri, view, loadImage);
		if(cornerRadius != 0) {
			((ImageView)view).setImageBitmap(cn.mibetia.sdk.util.image.BitmapUtil.rotateBitmap(loadImage, cornerRadius));
		}
	}
}
