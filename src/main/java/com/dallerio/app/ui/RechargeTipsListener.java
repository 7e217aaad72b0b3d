/*
 * Handles the point-shortfall dialog: continue opens the pay dialog, cancel only closes it.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import com.dallerio.app.ui.dialog.TipsDialogListener;

class RechargeTipsListener implements TipsDialogListener {
		RechargeActivity activity;
		RechargeTipsListener(RechargeActivity activity){
			this.activity = activity;
		}
		@Override
		public void onPositiveButtonClick(Dialog dialog) {
			// Uses the payType that RechargeConfirmListener.onPrimary set before it showed this
			// dialog.
			activity.showPayDialog(activity.payType);
			activity.pointShortDialog.dismiss();
		}

		@Override
		public void onNegativeButtonClick(Dialog dialog) {
			activity.pointShortDialog.dismiss();
		}
	}
