package com.dallerio.app.ui;

import com.dallerio.app.view.DragStateListener;
import com.dallerio.app.view.PhotoView;

/**
 * Closes the photo screen when the zoom-out ends; all other states are ignored.
 */
class SmoothPhotoCloseListener implements DragStateListener {
    final SmoothPhotoActivity activity;

    SmoothPhotoCloseListener(SmoothPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStateChanged(int state) {
        if (state == PhotoView.STATE_TRANSFORM_OUT) {
            this.activity.finish();
        }
    }
}
