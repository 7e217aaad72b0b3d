package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.view.View;

import cn.mibetia.c.b.a.b;
import cn.mibetia.c.b.f.a;

import com.dallerio.app.share.ShareManager;

/**
 * Image load listener that keeps only a successfully loaded bitmap as the share image; the other
 * callbacks do nothing.
 */
class ShareImageLoadListener implements a {
    final ShareBoardActivity activity;
    
    ShareImageLoadListener(ShareBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, b failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if(loadedImage != null) {
            // A null result leaves any earlier shareBitmap in place.
            ShareManager.shareBitmap = loadedImage;
        }
    }

    @Override
    public void b(String imageUri, View view) {

    }

}
