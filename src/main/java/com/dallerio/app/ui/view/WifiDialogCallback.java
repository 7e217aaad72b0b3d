/*
 * Button callbacks for the non-WIFI warning dialog shown by GameInfoVideoModule. onSecondary
 * starts GameVideoPlayActivity with the module's videoUrl and videoTitle, read at the moment of
 * the tap, and then dismisses the dialog. The other two callbacks only dismiss the dialog if it is
 * showing.
 */
package com.dallerio.app.ui.view;

import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.ui.GameVideoPlayActivity;
import com.dallerio.app.ui.dialog.DialogActionsA;

class WifiDialogCallback implements DialogActionsA {
    final GameInfoVideoModule module;

    WifiDialogCallback(GameInfoVideoModule module) {
        this.module = module;
    }

    @Override
    public void onPrimary(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSecondary(Dialog dialog) {
        Intent it = new Intent();
        // The extra keys match those used for the direct WIFI launch in
        // GameInfoVideoModule.onClick.
        it.putExtra("videourl", module.videoUrl);
        it.putExtra("videotitle", module.videoTitle);
        it.setClass(module.activity, GameVideoPlayActivity.class);
        module.activity.startActivity(it);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTertiary(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
