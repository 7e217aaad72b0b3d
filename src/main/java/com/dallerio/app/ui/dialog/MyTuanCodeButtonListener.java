/*
 * Dialog button handler: positive just dismisses, negative opens MyTuanCodeActivity from the
 * stored activity and then dismisses.
 */
package com.dallerio.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.ui.MyTuanCodeActivity;

final class MyTuanCodeButtonListener implements DialogButtonCallback {
    final Activity activity;

    MyTuanCodeButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveButtonClick(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(Dialog dialog) {
        Intent i = new Intent(activity, MyTuanCodeActivity.class);
        // The screen is started before dismissal, so the dialog stays until the launch call
        // returns.
        activity.startActivity(i);
        dialog.dismiss();
    }
}
