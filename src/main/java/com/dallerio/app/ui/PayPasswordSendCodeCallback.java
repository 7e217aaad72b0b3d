/*
 * Handles the response to a request for a pay-password verification code. The loading dialog
 * closes either way. Success plays the status animation for the current state and posts a success
 * string. Failure logs and shows either the server message or a fixed failure string.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.common.Logger;

import java.util.Map;

import org.json.JSONObject;

class PayPasswordSendCodeCallback extends GameResponseHandler {

    final PayPasswordActivity activity;

    PayPasswordSendCodeCallback(PayPasswordActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
        dismissLoading();
        // Passes the current state through unchanged; this callback never alters state itself.
        activity.playStatusAnimation(activity.state);
        GameBoxApplication.postIntMessage(R.string.string_get_verification_code_success);
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
        dismissLoading();
        Logger.e("PayPasswordActivity", msg);
        // The server message is used only when flagged displayable; otherwise the code-failure
        // string is shown.
        if (isTipFailureMessage) {
            GameBoxApplication.postStringMessage(msg);
        } else {
            GameBoxApplication.postIntMessage(R.string.string_get_verification_code_failue);
        }
    }

    /**
     * Cancels a visible dialog on a live activity, then clears the field.
     */
    private void dismissLoading() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

}
