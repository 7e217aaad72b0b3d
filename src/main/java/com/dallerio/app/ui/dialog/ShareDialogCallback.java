package com.dallerio.app.ui.dialog;

/**
 * The three buttons of TipsShareDialog: positive, negative and share code.
 */
public interface ShareDialogCallback extends TripleDialogCallbackW {
}
