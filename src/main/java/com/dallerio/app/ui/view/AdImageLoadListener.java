/*
 * Image loader callback for the thematic ad picture. It records the loaded bitmap's
 * height-to-width ratio on the owning ThematicAdView and ignores every other loading event.
 */
package com.dallerio.app.ui.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AdImageLoadListener implements ImageLoadingListener {

    final ThematicAdView holder;

    AdImageLoadListener(ThematicAdView holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Float height over width: a 600 wide by 400 high bitmap gives 400 / 600 ≈ 0.667. This
        // replaces the 0f that bindAds set before the load.
        holder.imageRatio = 1.0f * bitmap.getHeight() / bitmap.getWidth();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
