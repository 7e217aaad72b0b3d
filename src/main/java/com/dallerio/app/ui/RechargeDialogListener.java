/*
 * Reacts to the pay dialog. Only cancel does anything: it opens the order detail page and closes
 * the recharge page; submit, retry and close are empty.
 */
package com.dallerio.app.ui;

import android.content.Intent;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.ui.dialog.PayDialogListener;

class RechargeDialogListener implements PayDialogListener{
		RechargeActivity activity;
		RechargeDialogListener(RechargeActivity activity){
			this.activity = activity;
		}
		@Override
		public void onSubmit(String pwd) {
		}

		@Override
		public void onRetry() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onCancel() {
			// The order_id extra is filled from GameBoxApplication's getChannelName().
			String mOrderID = GameBoxApplication.getInstance().getChannelName();
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			intent.putExtra("gameinfokey", activity.gameInfo);
			intent.putExtra("order_id", mOrderID);
			intent.putExtra("from", "recharge_activity");
			activity.startActivity(intent);
			// The recharge page is finished so it is not left behind the order detail page.
			activity.finish();
		}
}
