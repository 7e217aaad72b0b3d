package com.dallerio.app.ui.dialog;

/**
 * The three stacked buttons of TipsVerDialog: positive, neutral and negative.
 */
public interface VerDialogCallback extends TripleDialogCallbackX {
}
