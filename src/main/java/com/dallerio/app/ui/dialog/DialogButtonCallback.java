/*
 * Callback for a dialog's positive and negative button clicks, receiving that dialog.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

public interface DialogButtonCallback {
    void onPositiveButtonClick(Dialog dialog);

    void onNegativeButtonClick(Dialog dialog);
}
