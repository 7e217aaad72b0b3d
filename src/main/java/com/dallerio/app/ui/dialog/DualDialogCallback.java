/*
 * Callback with a first and second action, each receiving the dialog.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

public interface DualDialogCallback {
    void onFirstAction(Dialog dialogInterface);

    void onSecondAction(Dialog dialogInterface);
}
