/*
 * On any tap on the photo it ignores the coordinates and sends a broadcast through
 * ActivityNavigator. The broadcast is keyed by the activity's class name joined with its
 * createdTime, so two instances with different createdTime values use different keys.
 */
package com.dallerio.app.ui;

import android.view.View;

import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.view.photoview.OnPhotoTapListener;

class SmoothPhotoTapListener implements OnPhotoTapListener {
    final SmoothPhotoActivity activity;

    SmoothPhotoTapListener(SmoothPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        ActivityNavigator.sendBroadcast(this.activity, this.activity.getClass().getName() + this.activity.createdTime);
    }
}
