/*
 * Single-method callback that hands a bitmap and a file name string to its implementer.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;

public interface BitmapSaveCallback {
    
    public void onBitmapSaved(Bitmap bitmap, String filename);
}
