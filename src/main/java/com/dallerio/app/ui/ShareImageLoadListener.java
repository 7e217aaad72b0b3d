/*
 * Image loader listener for the share board that acts only on a finished load, storing the bitmap
 * in ShareManager's static shareBitmap field. Start, failure and cancel events are ignored, so a
 * failed load leaves any earlier bitmap in place.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.dallerio.app.share.ShareManager;

class ShareImageLoadListener implements ImageLoadingListener {
    final ShareBoardActivity activity;
    
    ShareImageLoadListener(ShareBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap keeps the previous shareBitmap instead of clearing it.
        if(loadedImage != null) {
            ShareManager.shareBitmap = loadedImage;
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
