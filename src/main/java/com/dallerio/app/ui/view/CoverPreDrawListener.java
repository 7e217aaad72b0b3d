/*
 * Pre-draw hook that sizes the cover view of GameInfoVideoModule on each draw pass until the real
 * aspect ratio has been applied. If CoverImageLoadListener has already stored the ratio, it
 * applies that ratio and sets sizeApplied. Otherwise it gives the view a provisional height once,
 * marked by sizeAdjusted, so the view has a height before the bitmap arrives.
 */
package com.dallerio.app.ui.view;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class CoverPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GameInfoVideoModule module;

    CoverPreDrawListener(GameInfoVideoModule module) {
        this.module = module;
    }

    @Override
    public boolean onPreDraw() {
        int w = module.videoImage.getWidth();
        // Once sizeApplied is set, later passes only read the width and return true.
        if (!module.sizeApplied && w > 0) {

            if (module.aspectRatio != 0) {
                //aspectRatio不为0，说明onLoadingComplete已经执行
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) module.videoImage.getLayoutParams();
                FrameLayout.LayoutParams resizedParams = new FrameLayout.LayoutParams(w,
                        (int) ((float) w * module.aspectRatio));
                resizedParams.gravity = layoutParams.gravity;
                resizedParams.width = layoutParams.width;
                resizedParams.layoutAnimationParameters = layoutParams.layoutAnimationParameters;
                resizedParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
                module.videoImage.setLayoutParams(resizedParams);
                // The minimum height is set to the same value, so the ImageView cannot be measured
                // shorter than the computed height.
                module.videoImage.setMinimumHeight((int) ((float) w * module.aspectRatio));
                module.sizeApplied = true;
                module.sizeAdjusted = true;
            } else if (!module.sizeAdjusted) {
                //aspectRatio为0，说明onLoadingComplete未执行时
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) module.videoImage.getLayoutParams();
                // This uses integer arithmetic: a width of 900 px gives 900*7/9 = 700 px, and
                // widths not divisible by 9 round down.
                int h = w * 7 / 9;
                FrameLayout.LayoutParams resizedParams = new FrameLayout.LayoutParams(w, h);
                resizedParams.gravity = layoutParams.gravity;
                resizedParams.width = layoutParams.width;
                resizedParams.layoutAnimationParameters = layoutParams.layoutAnimationParameters;
                resizedParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
                module.videoImage.setLayoutParams(resizedParams);
                module.videoImage.setMinimumHeight(h);
                // sizeApplied stays false here, so a later pass that finds a known ratio still
                // replaces this provisional height.
                module.sizeAdjusted = true;
            }
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
