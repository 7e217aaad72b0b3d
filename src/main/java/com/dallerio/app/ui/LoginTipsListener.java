/*
 * Confirm action of the post-login tips dialog: dismisses it, then finishes LoginActivity through
 * the callback's activity reference.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import com.dallerio.app.ui.dialog.DialogActionListener;

class LoginTipsListener implements DialogActionListener {
	final LoginCallback callback;

	LoginTipsListener(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAction(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
		callback.activity.finish();
	}

}
