package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.view.View;

import cn.mibetia.c.b.f.c;

/**
 * Keeps the loaded splash ad bitmap and makes the ad view visible.
 */
class SplashImageLoadListener extends c {
    final SplashActivity activity;

    SplashImageLoadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);
        this.activity.adBitmap = loadedImage;
        // 0 is View.VISIBLE.
        this.activity.adView.setVisibility(0);
    }
}
