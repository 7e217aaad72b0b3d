/*
 * Handles the three buttons of a dialog that can send the user to SettingActivity. Only the
 * secondary button opens it, and every button dismisses the dialog when it is still showing.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.ui.SettingActivity;
import com.dallerio.app.ui.dialog.DialogButtonListener;

final class SettingDialogCallback implements DialogButtonListener  {
    final Activity activity;

    SettingDialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimary(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSecondary(Dialog dialog) {
        // The stored activity is the launching context, so no NEW_TASK flag is set, unlike
        // PackageUtil.launchApp.
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTertiary(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
