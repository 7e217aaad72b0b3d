/*
 * Maps cancelling the Wi-Fi tips dialog, such as by a back press, to the tertiary action of its
 * click listener, if one is set.
 */
package com.dallerio.app.ui.dialog;

import android.content.DialogInterface;

class WifiTipsCancelListener implements DialogInterface.OnCancelListener {
    final WifiDownloadTipsDialog dialog;

    WifiTipsCancelListener(WifiDownloadTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog.clickListener != null) {
            dialog.clickListener.onTertiary(dialog);
        }
    }
}
