/*
 * Clears the recharge page's shareDialog reference once that dialog has been dismissed.
 */
package com.dallerio.app.ui;

import android.content.DialogInterface;

class RechargeDismissListener implements DialogInterface.OnDismissListener{
		RechargeActivity activity;
		RechargeDismissListener(RechargeActivity activity){
			this.activity = activity;
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			activity.shareDialog = null;
		}
		
	}
