/*
 * Closes the confirm dialog, if given, and finishes the set-password page through the callback's
 * activity field.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import com.dallerio.app.ui.dialog.DialogActionListener;

/**
 * 注册回调函数
 *
 */
class RegisterSetPswTipsListener implements DialogActionListener {
	RegisterSetPswCallback activity;
	RegisterSetPswTipsListener(RegisterSetPswCallback activity){
		this.activity = activity;
	}

	@Override
	public void onAction(Dialog dialog) {
		if(dialog != null) {
			dialog.dismiss();
		}
		// Runs even when dialog is null.
		activity.activity.finish();
	}
}
