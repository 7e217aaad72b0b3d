/*
 * Button actions for a dialog over the video player. The secondary action resumes playback and
 * gives the play button its pause look. All three actions dismiss the dialog if it is still
 * showing.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import com.dallerio.app.R;
import com.dallerio.app.ui.dialog.DialogActionsA;

class VideoDialogListener implements DialogActionsA {

    final GameVideoPlayActivity activity;

    VideoDialogListener(GameVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimary(Dialog dialog) {
        // A null or already-hidden dialog passes without a dismiss call.
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSecondary(Dialog dialog) {
        // Playback resumes before the dialog closes, and the button drawable is switched to match.
        this.activity.mediaPlayer.start();
        this.activity.playButton.setBackgroundResource(R.drawable.video_pause_selector);
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTertiary(Dialog dialog) {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }
}
