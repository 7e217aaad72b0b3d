/*
 * Finishes PageJumper's silent login. It closes PageJumper's shared login dialog. On an accepted
 * login with data it stores the account, password and new session; otherwise it clears the account
 * cache. In every case it then starts the page intent it was built with, unless the activity is
 * finishing.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.UserInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * The silent password login (210001) that PageJumper runs before a page that needs a signed-in
 * user. On success the session is saved like a normal login; either way the page is opened
 * afterwards, and a page that still finds nobody signed in sends the user to the login screen.
 */
final class JumpToPageCallback extends GameResponseHandler {
    /**
     * Saved as the stored account only on an accepted login with data.
     */
    final String username;
    final String password;
    final Activity activity;
    final Intent pageIntent;

    JumpToPageCallback(Context context, Object[] packet, Map params, String username, String password,
                       Activity activity, Intent pageIntent) {
        super(context, packet, params);
        this.username = username;
        this.password = password;
        this.activity = activity;
        this.pageIntent = pageIntent;
    }

    @Override
    public void onSuccess(JSONObject response, String regionCode) {
        dismissLoginDialog();
        // An accepted but empty answer is handled like a failure, without a message to the user.
        if (response != null) {
            UserInfo userInfo = new UserInfo(response);
            GameBoxApplication.saveStoredAccount(username);
            GameBoxApplication.saveStoredPassword(password);
            GameBoxApplication.clearStoredSession();
            GameBoxApplication.saveUserSession(userInfo);
        } else {
            GameBoxApplication.clearAccountCache();
        }
        openPage();
    }

    @Override
    public void onFailure(boolean fromServer, String message) {
        dismissLoginDialog();
        Logger.error("JumpToPageUtil", message);
        GameBoxApplication.clearAccountCache();
        if (fromServer) {
            // Only server refusals are shown to the user; local failures (no network, no usable
            // answer) are only logged.
            GameBoxApplication.postStringMessage(message);
        }
        openPage();
    }

    private void dismissLoginDialog() {
        // Cancelling is skipped once the activity is finishing, but the shared field is nulled
        // either way so the next jump never finds a stale dialog.
        if (PageJumper.loginDialog != null && PageJumper.loginDialog.isShowing() && !activity.isFinishing()) {
            PageJumper.loginDialog.cancel();
        }
        PageJumper.loginDialog = null;
    }

    private void openPage() {
        if (!activity.isFinishing()) {
            activity.startActivity(pageIntent);
        }
    }
}
