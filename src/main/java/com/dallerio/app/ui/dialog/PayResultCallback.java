/*
 * Result callback carrying a request code with either a response or an error string.
 */
package com.dallerio.app.ui.dialog;

public interface PayResultCallback {
    void onResult(int requestCode, String responseString);

    void onError(int requestCode, String errorString);
}
