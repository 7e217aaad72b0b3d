/*
 * Image-loader listener for one gallery slot of GameInfoActivity. When a picture arrives, it keeps
 * the slot-0 bitmap on the activity. It then resizes the view to the picture's aspect ratio at the
 * view's existing height and attaches an ImageClickListener. That listener reaches the activity
 * back through this object.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.dallerio.app.common.Logger;

class GameInfoImageListener implements ImageLoadingListener {

    final GameInfoActivity activity;

    /**
     * Index of the gallery slot; 0 marks the first image.
     */
    final int position;

    GameInfoImageListener(GameInfoActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Logger.error("GameInfoActivity", "图片下载失败." + failReason);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // keeps the first (video) image's bitmap.
        if (this.position == 0) {
            // The image at position 0 is also kept as bitmap.
            activity.bitmap = loadedImage;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Width-to-height ratio as a float; for example, a 640x360 picture gives about 1.78.
        float rate = (loadedImage.getWidth() * 1F + 0) / (loadedImage.getHeight() * 1F + 0);
        // The width scales the current height by the ratio. With height 200 and rate 1.78, the
        // width becomes 355 after truncation, and the height stays 200.
        RelativeLayout.LayoutParams galleryImageParams = new RelativeLayout.LayoutParams((int) (params.height * rate), params.height);
        // Relative-layout rules are indexed by verb, so copying each index onto the new params
        // keeps the view anchored as before. The margins are copied next.
        for (int i = 0; i < params.getRules().length; i++) {
            galleryImageParams.addRule(i, params.getRules()[i]);
        }
        galleryImageParams.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        view.setLayoutParams(galleryImageParams);
        // Attached only on a successful load, so a failed image gets no click handler from this
        // listener.
        view.setOnClickListener(new ImageClickListener(this));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
