/*
 * Single-action callback that receives the dialog it was raised from.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

public interface DialogCallback {
    void onAction(Dialog dialogInterface);
}
