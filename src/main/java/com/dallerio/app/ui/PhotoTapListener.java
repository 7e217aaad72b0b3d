/*
 * On a photo tap, sends a broadcast through ActivityNavigator. The broadcast key is the activity's
 * class name followed by its createdTime, which ties it to that activity instance.
 */
package com.dallerio.app.ui;

import android.view.View;

import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.view.photoview.OnPhotoTapListener;

class PhotoTapListener implements OnPhotoTapListener {
    final PhotoPagerAdapter adapter;
    
    PhotoTapListener(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        ActivityNavigator.sendBroadcast(adapter.activity, adapter.activity.getClass().getName() + adapter.activity.createdTime);
    }

}
