/*
 * Handles the server's reply to an account logout request for AccountActivity. On success it posts
 * a tip, clears the cached and stored login data, closes the progress dialog and cancels both
 * app-level configs. On failure it closes the dialog and posts either the server text or a
 * network-error tip. Both paths go through hideProgressDialog, which also sends the activity's own
 * broadcast.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.receiver.ActivityNavigator;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注销账号回调
 */
class AccountLogoutCallback extends GameResponseHandler {
    final AccountActivity activity;

    AccountLogoutCallback(AccountActivity activity, Context context,
        Object[] requestStore, Map uiStore) {
        super(context, requestStore, uiStore);

        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject body, String content) {
        // The success tip is posted first, then the cached id, session and account data are
        // cleared, with the stored token and the account file, so no later start logs the user in
        // again.
        GameBoxApplication.postIntMessage(R.string.tips_logout_success);

        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        GameBoxApplication.clearAccountCache();
        GameBoxApplication.clearStoredSession();
        new AccountFile(activity).clearAccountInfo();
        hideProgressDialog();

        // Each config is cancelled and then set to null, so a later check finds no live config.
        // The null check keeps a config that was never set from throwing.
        if (GameBoxApplication.getInstance().primaryConfig != null) {
            GameBoxApplication.getInstance().primaryConfig.cancel();
            GameBoxApplication.getInstance().primaryConfig = null;
        }

        if (GameBoxApplication.getInstance().secondaryConfig != null) {
            GameBoxApplication.getInstance().secondaryConfig.cancel();
            GameBoxApplication.getInstance().secondaryConfig = null;
        }

    }

    @Override
    public void onFailure(boolean isRequestFailedErr, String result) {
        hideProgressDialog();
        // When isRequestFailedErr is true, result holds a message that is shown as it is.
        // Otherwise a generic network-error tip is posted.
        if (isRequestFailedErr) {
            GameBoxApplication.postStringMessage(result);
        } else {
            GameBoxApplication.postIntMessage(R.string.string_network_error);
        }
    }

    private void hideProgressDialog() {
        // The dialog is cancelled only while it is showing and the activity is not finishing. The
        // field is then cleared, so a later call skips it.
        if (activity.progressDialog != null
            && activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    	// The broadcast is sent whether or not a dialog was closed. Its action joins the
    	// activity's class name with createdTime.
    	ActivityNavigator.sendBroadcast(activity,             
    			activity.getClass().getName() + activity.createdTime);
    }
}
