/*
 * Each message refreshes the seek bar and elapsed-time text from the MediaPlayer and keeps the
 * activity's playing flag in step with it.
 */
package com.dallerio.app.ui;

import android.os.Handler;
import android.os.Message;

class VideoProgressHandler extends Handler {

    final GameVideoPlayActivity activity;

    VideoProgressHandler(GameVideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no player, playing is cleared. A player that is not currently playing leaves
        // playing, the bar and the text unchanged.
        if (this.activity.mediaPlayer == null) {
            this.activity.playing = false;
            return;
        }
        if (!this.activity.mediaPlayer.isPlaying()) {
            return;
        }

        this.activity.playing = true;
        this.activity.currentPosition = this.activity.mediaPlayer.getCurrentPosition();

        int duration = this.activity.mediaPlayer.getDuration();
        int max = this.activity.seekBar.getMax();
        // Scales the position to the bar: at 30000 ms of 120000 with max 100, progress is 25.
        this.activity.seekBar.setProgress(this.activity.currentPosition * max / duration);
        this.activity.currentTimeText.setText(this.activity.formatTime(this.activity.currentPosition));
    }
}
