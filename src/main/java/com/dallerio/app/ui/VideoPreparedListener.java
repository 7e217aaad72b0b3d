/*
 * Finishes player setup once the MediaPlayer is prepared. It fills in the current and total time,
 * then either starts playback or shows the play icon depending on playing. It seeks to a saved
 * position when one was given, then runs the activity's progress runnable on a new thread.
 */
package com.dallerio.app.ui;

import android.media.MediaPlayer;

import com.dallerio.app.R;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final GameVideoPlayActivity activity;

    int position;

    public VideoPreparedListener(GameVideoPlayActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.activity.currentTimeText.setText(this.activity.formatTime(mp.getCurrentPosition()));
        this.activity.durationText.setText(this.activity.formatTime(mp.getDuration()));
        if (this.activity.mediaPlayer != null) {
            if (this.activity.playing) {
                this.activity.mediaPlayer.start();
                this.activity.playButton.setBackgroundResource(R.drawable.video_pause_selector);
            } else {
                this.activity.playButton.setBackgroundResource(R.drawable.video_play_selector);
            }
            // A position of 0 starts from the beginning. For example, 45000 seeks 45 seconds in
            // and shows that time at once, before any progress update.
            if (this.position > 0) {
                //从指定位置开始播放
                this.activity.mediaPlayer.seekTo(this.position);
                this.activity.currentTimeText.setText(this.activity.formatTime(this.position));

            }
            // Each completed preparation starts progressRunnable on a thread of its own.
            new Thread(this.activity.progressRunnable).start();

        }
    }
}
