/*
 * Forwards dialog dismissal to the payment listener's onClose, doing nothing while no listener is
 * assigned.
 */
package com.dallerio.app.ui.dialog;

import android.content.DialogInterface;

class PayDismissListenerAlt implements DialogInterface.OnDismissListener {
    final PayDialogUtil util;

    PayDismissListenerAlt(PayDialogUtil util) {
        this.util = util;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (util.listener != null) {
            util.listener.onClose();
        }
    }
}
