package com.dallerio.app.ui;

import android.widget.SeekBar;

import com.dallerio.app.GameBoxApplication;

/**
 * Seek-bar listener for video position. Releasing the thumb maps the bar value to a time and seeks
 * there. Every progress change also checks the network and pauses playback when it is unavailable.
 */
class VideoProgressListener implements SeekBar.OnSeekBarChangeListener {

    final GameVideoPlayActivity activity;

    VideoProgressListener(GameVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the bar value to milliseconds: progress 25 of max 100 on a 120000 ms video
        // gives 30000. Multiplying before dividing keeps integer precision.
        int position = this.activity.seekBar.getProgress() *
                this.activity.mediaPlayer.getDuration() /
                this.activity.seekBar.getMax();
        this.activity.mediaPlayer.seekTo(position);

        this.activity.currentTimeText.setText(this.activity.formatTime(position));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek here. Updates made through setProgress in code arrive with fromUser
        // false.
        if (fromUser) {
            this.activity.mediaPlayer.seekTo(progress);
        }

        // Runs for code-driven progress updates too, so the periodic refresh also notices a lost
        // network.
        if (!this.activity.isNetworkAvailable()) {
            GameBoxApplication.postStringMessage("网络不可用，请检查网络设置！");
            this.activity.pausePlayback();
        }
    }
}
