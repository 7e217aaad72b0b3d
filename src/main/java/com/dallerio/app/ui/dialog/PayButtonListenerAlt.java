/*
 * Handles either button of a payment dialog the same way, dismissing a visible dialog and then
 * calling onClose on the util's listener if one is set.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

class PayButtonListenerAlt implements DialogButtonCallback {
    final PayDialogUtil util;

    PayButtonListenerAlt(PayDialogUtil util) {
        this.util = util;
    }

    @Override
    public void onPositiveButtonClick(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (util.listener != null) {
                util.listener.onClose();
            }
        }
    }

    @Override
    public void onNegativeButtonClick(Dialog dialog) {
        // Null or hidden dialogs are ignored, so neither dismiss nor onClose runs for them.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (util.listener != null) {
                util.listener.onClose();
            }
        }
    }
}
