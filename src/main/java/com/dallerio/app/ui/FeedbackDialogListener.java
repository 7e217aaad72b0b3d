/*
 * Handles the two buttons of a dialog shown from MainActivity: the first opens FeedbackActivity
 * and then closes the dialog, the second only closes it.
 */
package com.dallerio.app.ui;

import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.ui.dialog.DualDialogCallback;

class FeedbackDialogListener implements DualDialogCallback {
	final MainActivity activity;

	FeedbackDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFirstAction(Dialog dialog) {
		final Intent intent = new Intent(activity.getApplicationContext(),
				FeedbackActivity.class);
		activity.startActivity(intent);

		// Dismiss only while still showing; a null or already closed dialog is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onSecondAction(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
