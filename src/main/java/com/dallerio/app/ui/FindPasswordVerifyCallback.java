/*
 * Handles the reply to the first, checking step of password recovery in FindPasswordActivity. Both
 * outcomes close the progress dialog first. Success moves the activity on to its reset step.
 * Failure is logged, and the server text is shown only when isRequestFailedErr is set.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码第一步校验回调
 */
class FindPasswordVerifyCallback extends GameResponseHandler {
    final FindPasswordActivity activity;

    FindPasswordVerifyCallback(FindPasswordActivity activity, Context context,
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

        Logger.error(FindPasswordActivity.class.getSimpleName(), result);
        if (isRequestFailedErr) {
            GameBoxApplication.postStringMessage(result);
        }
    }

    private void hideProgressDialog() {
        // The dialog is left alone while the activity is finishing. The field is set to null after
        // cancel, so a repeated call does nothing.
        if (activity.progressDialog != null
            && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }
}
