package com.dallerio.app.ui.dialog;

/**
 * Pay flow events as a screen that starts PayDialogUtil receives them.
 */
public interface PayDialogListener extends PayDialogCallbacks {
}
