package com.dallerio.app.ui;

import com.dallerio.app.view.DragStateListener;

/**
 * Closes the photo screen when the drag state becomes 2; all other states are ignored.
 */
class SmoothPhotoCloseListener implements DragStateListener {
    final SmoothPhotoActivity activity;

    SmoothPhotoCloseListener(SmoothPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStateChanged(int State) {
        if (State == 2) {
            this.activity.finish();
        }
    }
}
