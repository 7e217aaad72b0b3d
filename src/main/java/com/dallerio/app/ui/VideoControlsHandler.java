/*
 * Handler that, on message 0x1, hides the six overlay views of GameVideoPlayActivity and records
 * that the controls are hidden.
 */
package com.dallerio.app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VideoControlsHandler extends Handler {

    final GameVideoPlayActivity activity;

    VideoControlsHandler(GameVideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 0x1 is the code VideoControlsTimerTask sends; any other code does nothing here.
        if (msg.what == 0x1) {
            this.activity.topControls.setVisibility(View.GONE);
            this.activity.bottomControls.setVisibility(View.GONE);
            this.activity.centerControls.setVisibility(View.GONE);
            this.activity.playButton.setVisibility(View.GONE);
            this.activity.loadingView.setVisibility(View.GONE);
            this.activity.volumeControls.setVisibility(View.GONE);
            // Once this is cleared, VideoControlsTimerTask stops sending hide messages until the
            // flag is set again.
            this.activity.controlsVisible = false;
        }
    }
}
