/*
 * Buttons of the user info tip dialog: positive defers to the given callback or just dismisses
 * when none is set; negative opens UserInfoSetPrivateActivity for a result.
 */
package com.dallerio.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.ui.UserInfoSetPrivateActivity;

final class UserInfoTipButtonListener implements DialogButtonCallback {
    final DialogCallbackS callback;
    final Activity activity;

    UserInfoTipButtonListener(DialogCallbackS callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onPositiveButtonClick(Dialog dialog) {
        if (this.callback != null) {
            this.callback.onAction(dialog);
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void onNegativeButtonClick(Dialog dialog) {
        Intent intent = new Intent(activity, UserInfoSetPrivateActivity.class);
        // The negative path leaves the dialog open and passes ceritification_valid as true; the
        // result returns to the activity under request code 11001.
        intent.putExtra("ceritification_valid", true);
        activity.startActivityForResult(intent, 11001);
    }
}
