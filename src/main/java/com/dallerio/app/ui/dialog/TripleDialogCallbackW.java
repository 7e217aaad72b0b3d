/*
 * Three-action callback, each method given the dialog it belongs to.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;

public interface TripleDialogCallbackW {

    void onPrimary(Dialog dialogInterface);

    void onSecondary(Dialog dialogInterface);

    void onTertiary(Dialog dialogInterface);
}
