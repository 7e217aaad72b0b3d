package com.dallerio.app.ui.dialog;

/**
 * Choices of the download tips dialog (WifiDownloadTipsDialog).
 */
public interface DialogButtonListener extends DialogActionsA {
}
