/*
 * Both dialog buttons act alike: if the dialog is present and showing, dismiss it and tell the
 * payment listener, when set, to close.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

class PayButtonListener implements DialogButtonCallback {
    final PayDialogUtil util;

    PayButtonListener(PayDialogUtil util) {
        this.util = util;
    }

    @Override
    public void onPositiveButtonClick(Dialog dialog) {
        // The showing check stops a second click on a dismissed dialog from reporting close again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (util.listener != null) {
                util.listener.onClose();
            }
        }
    }

    @Override
    public void onNegativeButtonClick(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (util.listener != null) {
                util.listener.onClose();
            }
        }
    }
}
