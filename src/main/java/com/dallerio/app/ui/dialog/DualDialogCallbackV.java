/*
 * Two-action callback; each method is handed the dialog that fired it.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

public interface DualDialogCallbackV {
    void onFirstAction(Dialog dialogInterface);

    void onSecondAction(Dialog dialogInterface);
}
