package com.dallerio.app.ui.dialog;

/**
 * Action run by the certification prompt of TipsDialog.showConfirmDialog when its positive button
 * is pressed.
 */
public interface CertificationCallback extends DialogCallbackS {
}
