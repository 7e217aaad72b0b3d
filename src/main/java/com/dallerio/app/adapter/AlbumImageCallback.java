/*
 * Universal Image Loader listener for album covers. Once a cover finishes loading, it puts a
 * rotated copy of the bitmap into the view when the value from AlbumItemHolder is non-zero. With
 * zero, the loader's own display stays untouched.
 */
package com.dallerio.app.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Load callback that shows the photo turned upright when its stored rotation is non-zero.
 */
class AlbumImageCallback extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final AlbumItemHolder holder;
	/**
	 * Holds the value AlbumItemHolder.bind gets from readPictureDegree for the file path, passed
	 * unchanged to rotateBitmap.
	 */
	final int cornerRadius;
	
	AlbumImageCallback(AlbumItemHolder holder, int cornerRadius) {
		super();
		this.holder = holder;
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadImage) {
		// The superclass handler runs first; when a turn is needed, the rotated copy then replaces
		// the bitmap the loader displayed.
		super.onLoadingComplete(imageUri, view, loadImage);
		if(cornerRadius != 0) {
			((ImageView)view).setImageBitmap(cn.mibetia.sdk.util.image.BitmapUtil.rotateBitmap(loadImage, cornerRadius));
		}
	}
}
