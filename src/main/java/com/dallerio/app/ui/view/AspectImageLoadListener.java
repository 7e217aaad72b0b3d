/*
 * Image loader callback for an ArchivesAdItemHolder. It stores the loaded bitmap's height-to-width
 * ratio in holder.imageRatio, which AspectPreDrawListener then uses to size the image view, and
 * ignores all other events.
 */
package com.dallerio.app.ui.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AspectImageLoadListener implements ImageLoadingListener {

    final ArchivesAdItemHolder holder;

    AspectImageLoadListener(ArchivesAdItemHolder holder) {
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
        // Float ratio: 300 high by 600 wide gives 0.5. Any nonzero value lets the pre-draw
        // listener take its exact-size branch on a later frame.
        holder.imageRatio = 1.0f * bitmap.getHeight() / bitmap.getWidth();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
