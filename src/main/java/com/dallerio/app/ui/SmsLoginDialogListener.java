/*
 * Handles the action on the SMS login confirm dialog. It dismisses the dialog if one is passed,
 * then finishes the login activity reached through the owning callback.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import com.dallerio.app.ui.dialog.DialogActionListener;

class SmsLoginDialogListener implements DialogActionListener {
    final SmsLoginCallback callback;

    SmsLoginDialogListener(SmsLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.callback.activity.finish();
    }
}
