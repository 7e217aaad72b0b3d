/*
 * Timer task that asks controlsHandler to hide the video controls while controlsVisible is set.
 */
package com.dallerio.app.ui;

import android.os.Message;

import java.util.TimerTask;

class VideoControlsTimerTask extends TimerTask {

    final GameVideoPlayActivity activity;

    VideoControlsTimerTask(GameVideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {

        // The view change goes through the handler because a TimerTask runs on the Timer's own
        // thread, not the UI thread.
        if (this.activity.controlsVisible) {
            Message m = this.activity.controlsHandler.obtainMessage(0x1);
            this.activity.controlsHandler.sendMessage(m);
        }
    }
}
