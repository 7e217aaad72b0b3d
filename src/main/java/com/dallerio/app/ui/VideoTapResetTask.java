/*
 * Timer task that clears GameVideoPlayActivity's tapPending flag when its delay runs out.
 */
package com.dallerio.app.ui;

import java.util.TimerTask;

class VideoTapResetTask extends TimerTask {
    final GameVideoPlayActivity activity;
    VideoTapResetTask(GameVideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.tapPending = false;
    }
}
