/*
 * Keeps the splash ad bitmap once the image loader finishes, and makes the ad view visible.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class SplashImageLoadListener extends SimpleImageLoadingListener {
    final SplashActivity activity;

    SplashImageLoadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        this.activity.adBitmap = loadedImage;
        // Android treats 0 as VISIBLE; the view is shown only from this completion callback, so a
        // failed load leaves it as it was.
        this.activity.adView.setVisibility(0);
    }
}
