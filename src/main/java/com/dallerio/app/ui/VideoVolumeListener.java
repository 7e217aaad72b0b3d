/*
 * Volume seek-bar listener. Each progress value is written straight to the music stream volume,
 * and the icon switches between the sound and silent drawables.
 */
package com.dallerio.app.ui;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.dallerio.app.R;

class VideoVolumeListener implements SeekBar.OnSeekBarChangeListener {

    final GameVideoPlayActivity activity;

    VideoVolumeListener(GameVideoPlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as the stream volume index, so the bar's range should match
        // the music stream's volume range. Flag 0 shows no system volume UI.
        this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        // 0 selects the silent icon; any positive level selects the sound icon.
        if (progress > 0) {
            this.activity.volumeIcon.setBackgroundResource(R.drawable.video_voice_tag);
        } else if (progress <= 0) {
            this.activity.volumeIcon.setBackgroundResource(R.drawable.ic_video_silent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
