/*
 * Callback with three actions, each given the dialog it came from.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

public interface DialogActionsA {
    void onPrimary(Dialog dialog);

    void onSecondary(Dialog dialog);

    void onTertiary(Dialog dialog);
}
