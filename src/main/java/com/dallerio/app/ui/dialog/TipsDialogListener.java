package com.dallerio.app.ui.dialog;

/**
 * Button clicks of a TipsDialog.
 */
public interface TipsDialogListener extends DialogButtonCallback {
}
