/*
 * Payment dialog listener for submit with an id, cancel, retry and close.
 */
package com.dallerio.app.ui.dialog;

public interface PayDialogCallbacks {

    void onSubmit(String cid);

    void onCancel();

    void onRetry();

    void onClose();
}
