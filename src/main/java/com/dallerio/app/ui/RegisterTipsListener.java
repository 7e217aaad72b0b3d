/*
 * Closes the register confirm dialog, if given, and finishes the register page that the response
 * handler holds.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import com.dallerio.app.ui.dialog.DialogActionListener;

class  RegisterTipsListener implements DialogActionListener{
		RegisterResponseHandler activity;
		RegisterTipsListener(RegisterResponseHandler activity){
			this.activity = activity;
		}
		@Override
		public void onAction(Dialog dialog) {
			if(dialog != null) {
				dialog.dismiss();
			}
			activity.activity.finish();
		}
	}
