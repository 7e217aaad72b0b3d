package com.dallerio.app.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Load callback that swaps in a rounded drawable when the radius is non-zero.
 */
class PhotoImageCallback extends cn.mibetia.c.b.f.c {
	final PhotoItemHolder holder;
	final int cornerRadius;
	
	PhotoImageCallback(PhotoItemHolder holder, int cornerRadius) {
		super();
		this.holder = holder;
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadImage) {
		// The base handling runs first; a radius of 0 keeps its result.
		super.a(imageUri, view, loadImage);
		if(cornerRadius != 0) {
			((ImageView)view).setImageDrawable(cn.mibetia.a.b.b.a.a(holder.adapter.context.getResources(), loadImage, cornerRadius));
		}
	}
}
