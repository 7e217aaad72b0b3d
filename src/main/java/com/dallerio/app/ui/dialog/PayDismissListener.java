/*
 * On any dismissal of the payment dialog, notifies the util's listener through onClose if a
 * listener is set.
 */
package com.dallerio.app.ui.dialog;

import android.content.DialogInterface;

class PayDismissListener implements DialogInterface.OnDismissListener {
    final PayDialogUtil util;

    PayDismissListener(PayDialogUtil util) {
        this.util = util;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (util.listener != null) {
            util.listener.onClose();
        }
    }
}
