package com.dallerio.app.ui.dialog;

/**
 * Action of the certification prompt, as the register screens implement it.
 */
public interface DialogActionListener extends CertificationCallback {
}
