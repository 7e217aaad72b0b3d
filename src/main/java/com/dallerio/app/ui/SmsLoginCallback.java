/*
 * Completes SMS code login. A non-null reply becomes the activity's UserInfo, whose user name and
 * access token are saved, and an account file is written only if none exists yet. Auth values 1
 * and 2 store the session and show a confirm dialog that closes the screen when acted on; any
 * other auth value goes straight to the activity's onLoginSuccess. A null reply or a failed
 * request clears the account cache and shows an error.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.AccountFile;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.ui.dialog.TipsDialog;

import java.util.Map;

import org.json.JSONObject;

class SmsLoginCallback extends GameResponseHandler {
    final SmsLoginActivity activity;

    SmsLoginCallback(SmsLoginActivity activity, Context context, Object[] contextData, Map params) {
        super(context, contextData, params);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String regionCode) {
        dismissProgressDialog();
        if (response != null) {
            this.activity.user = new UserInfo(response);
            GameBoxApplication.saveStoredAccount(this.activity.user.getUserName());
            AppPreferences.saveAccessToken(this.activity, this.activity.user.getAccessToken());
            AccountFile accountFile = new AccountFile(this.activity);
            // An existing account file is left as it is; only a first login writes one, with the
            // user name, an empty password and the token.
            if (!accountFile.accountFileExists()) {
                accountFile.saveAccountInfo(this.activity, this.activity.user.getUserName(), "", this.activity.user.getAccessToken());
            }
            if (this.activity.user.getAuth() == 1 || this.activity.user.getAuth() == 2) {
                GameBoxApplication.saveUserSession(this.activity.user);
                // Auth 1 uses the string_cancel resource as the dialog text, and auth 2 shows an
                // empty message.
                if (this.activity.user.getAuth() == 1) {
                    this.activity.loginMessage = this.activity.getString(R.string.string_cancel);
                } else {
                    this.activity.loginMessage = "";
                }
                this.activity.tipsDialog = TipsDialog.showConfirmDialog(this.activity, this.activity.loginMessage, new SmsLoginDialogListener(this));
                // Returning here skips onLoginSuccess; SmsLoginDialogListener finishes the
                // activity instead.
                return;
            }
            this.activity.onLoginSuccess(this.activity.user);
            return;
        }
        // This is reported as a non-server failure, so the user sees the network error resource
        // and this text only reaches the log.
        onFailure(false, "response为空");
        GameBoxApplication.clearAccountCache();
    }

    @Override
    public void onFailure(boolean svrData, String failure) {
        dismissProgressDialog();
        Logger.e("LoginActivity", failure);
        GameBoxApplication.clearAccountCache();
        if (svrData) {
            GameBoxApplication.postStringMessage(failure);
        } else {
            GameBoxApplication.postIntMessage(R.string.string_network_error);
        }
    }

    private void dismissProgressDialog() {
        // The dialog is cancelled only while it is showing and the activity is not finishing.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing() && !this.activity.isFinishing()) {
            this.activity.progressDialog.cancel();
            this.activity.progressDialog = null;
        }
    }
}
