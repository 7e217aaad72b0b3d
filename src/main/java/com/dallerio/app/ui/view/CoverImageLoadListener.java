/*
 * Image-loader callback that, once the cover bitmap has loaded, records its height-to-width ratio
 * on the shared GameInfoVideoModule and resizes the cover view if the view already has a width. It
 * works with CoverPreDrawListener. Whichever of the two first sees both a known ratio and a
 * measured width applies the size, and sizeApplied stops the other from applying it again.
 */
package com.dallerio.app.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverImageLoadListener implements ImageLoadingListener {
    final GameInfoVideoModule module;

    CoverImageLoadListener(GameInfoVideoModule module) {
        this.module = module;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // The ratio is height over width. A 1600x900 bitmap gives 0.5625, so a view 720 px wide
        // becomes 405 px tall.
        module.aspectRatio = (float) bitmap.getHeight() * 1f / (float) bitmap.getWidth();
        // Before the first layout pass getWidth() returns 0, so in that case the resize is left to
        // the pre-draw listener.
        if (!module.sizeApplied && module.videoImage.getWidth() > 0) {

            int w = module.videoImage.getWidth();
            if (w != 0 && module.aspectRatio != 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) module.videoImage.getLayoutParams();
                FrameLayout.LayoutParams resizedParams = new FrameLayout.LayoutParams(w,
                        (int) ((float) w * module.aspectRatio));
                resizedParams.gravity = layoutParams.gravity;
                // Width is copied from the existing params, so only the computed height changes;
                // gravity, margins and animation parameters are carried over as well.
                resizedParams.width = layoutParams.width;
                resizedParams.layoutAnimationParameters = layoutParams.layoutAnimationParameters;
                resizedParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
                module.videoImage.setLayoutParams(resizedParams);
                module.sizeApplied = true;
                module.sizeAdjusted = true;
            }
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
