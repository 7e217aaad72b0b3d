/*
 * Handles the reply to the first checking step of pay-password recovery in
 * FindPayPasswordActivity. The progress dialog is closed before anything else. Success then shows
 * the reset step. Failure logs the result and posts the server text only when isRequestFailedErr
 * is true.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 找回支付密码第一步校验回调
 */
class FindPayPasswordVerifyCallback extends GameResponseHandler {
    final FindPayPasswordActivity activity;

    FindPayPasswordVerifyCallback(FindPayPasswordActivity activity, Context context,
        Object[] requestStore, Map uiStore) {
        super(context, requestStore, uiStore);

        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        hideProgressDialog();

        activity.showResetStep();
    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        hideProgressDialog();

        Logger.error(FindPayPasswordActivity.class.getSimpleName(), result);
        if (isRequestFailedErr) {
            GameBoxApplication.postStringMessage(result);
        }
    }

    private void hideProgressDialog() {
        // Requires the dialog to exist and be showing, and the activity not to be finishing.
        // Clearing the field afterwards makes repeated calls harmless.
        if (activity.progressDialog != null
            && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }
}
