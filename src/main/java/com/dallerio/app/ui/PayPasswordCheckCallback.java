/*
 * Reads whether a pay password is set and moves PayPasswordActivity into the matching state. A
 * nonzero "paypwd" sets pending and state 3, and zero sets state 1; showStatus then redraws. A
 * null response is routed to onFailure.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.common.Logger;
import cn.mibetia.util.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

class PayPasswordCheckCallback extends GameResponseHandler {

    final PayPasswordActivity activity;

    PayPasswordCheckCallback(PayPasswordActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
        dismissLoading();
        if (response != null) {
            int temp = JsonUtils.getInt(response, "paypwd");
            // Any nonzero value counts as set, e.g. 2 gives pending true and state 3.
            activity.pending = temp == 0 ? false : true;
            if (activity.pending) {
                activity.state = 3;
            } else {
                activity.state = 1;
            }
            activity.showStatus();
        } else {
            onFailure(false, "response为空");
        }
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
        dismissLoading();
        // pending is cleared first, so the branch below always picks state 1 and a failed check
        // shows the screen as if no pay password exists.
        activity.pending = false;
        if (activity.pending) {
            activity.state = 3;
        } else {
            activity.state = 1;
        }
        // The screen is redrawn even on failure, so the user is never left with the loading state
        // alone.
        activity.showStatus();
        Logger.e("PayPasswordActivity", msg);
    }

    private void dismissLoading() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

}
