package com.dallerio.app.ui.dialog;

/**
 * Confirm choices of the recharge share dialog.
 */
public interface ConfirmDialogListener extends ShareDialogCallback {
}
