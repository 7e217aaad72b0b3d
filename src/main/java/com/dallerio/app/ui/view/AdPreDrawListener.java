/*
 * Pre-draw hook that ThematicAdView.bindAds attaches to the ad image. It reads the image width and
 * returns true so each draw goes ahead.
 */
package com.dallerio.app.ui.view;

import android.view.ViewTreeObserver;

class AdPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ThematicAdView holder;

    AdPreDrawListener(ThematicAdView holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        holder.adImage.getWidth();
        return true;
    }
}
