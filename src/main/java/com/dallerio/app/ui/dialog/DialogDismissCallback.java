/*
 * Single-action callback that receives a dialog when invoked.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

public interface DialogDismissCallback {
    void onAction(Dialog dialogInterface);
}
