/*
 * Callback that receives a loaded bitmap together with its URL.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;

public interface BitmapResultListener {
	public void onBitmapLoaded(Bitmap bitmap, String url);
}
