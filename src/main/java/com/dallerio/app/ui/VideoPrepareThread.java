/*
 * Background thread that points the activity's MediaPlayer at videoUrl and the surface holder. It
 * registers a VideoPreparedListener carrying the resume position, then prepares synchronously. On
 * any exception, it posts a playback-failed message and broadcasts an action named from the
 * activity class plus its creation time.
 */
package com.dallerio.app.ui;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.receiver.ActivityNavigator;

class VideoPrepareThread extends Thread {

    final GameVideoPlayActivity activity;

    int position = 0;

    public VideoPrepareThread(GameVideoPlayActivity activity, int position) {
        super();
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            // reset returns the player to the idle state, so setDataSource is accepted even after
            // an earlier playback.
            this.activity.mediaPlayer.reset();
            this.activity.mediaPlayer.setDataSource(this.activity.videoUrl);
            this.activity.mediaPlayer.setDisplay(this.activity.surfaceHolder);
            this.activity.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this.activity, this.position));
            // prepare blocks this thread until the source is ready, and the listener set above
            // then runs.
            this.activity.mediaPlayer.prepare();
        } catch (Exception e) {
            GameBoxApplication.postStringMessage("视频播放失败~");
            ActivityNavigator.sendBroadcast(this.activity, this.activity.getClass().getName() +
                    this.activity.createdTime);
        }
        super.run();
    }
}
