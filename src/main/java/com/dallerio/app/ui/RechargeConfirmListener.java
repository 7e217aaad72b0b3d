/*
 * Handles the three buttons of the recharge confirm dialog. The primary button reads the amount
 * and pay type, then opens either the point-shortfall dialog or the pay dialog. The third button
 * requests order info again. Each button closes shareDialog as its last step.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.ui.dialog.ConfirmDialogListener;
import com.dallerio.app.ui.dialog.TipsDialog;

import java.math.BigDecimal;

class RechargeConfirmListener implements ConfirmDialogListener {
		RechargeActivity activity;
		RechargeConfirmListener(RechargeActivity activity){
			this.activity = activity;
		}
		
		@Override
		public void onPrimary(Dialog dialog) {
			// Parses the field as an int; the pay type set below is the one RechargeTipsListener
			// later uses.
			activity.amount=Integer.parseInt(activity.amountInput.getText().toString());
			if(activity.pointPayMode)
				activity.payType=1;
			else
				activity.payType=0;
			int totalPoints=GameBoxApplication.getUserSession().getPoints();
			// Points count 100 to one currency unit, so payTotal is scaled by 100; e.g. payTotal
			// 12.5 and 1000 points gives 1250 > 1000, so a shortfall is shown.
			if(activity.pointPayMode && totalPoints < activity.payTotal*100.0){
				double needpay = (activity.payTotal*100.0-totalPoints)/100.0;//还需要支付
				// For that example needpay is (1250 - 1000) / 100 = 2.5. Passing it through a
				// String into BigDecimal and rounding half-up to two places gives "2.5".
				String needPayStr="" + new BigDecimal(String.valueOf(needpay)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				String alertMsg = String.format("你的积分不足，完成此次充值还需要继续支付%s元", needPayStr);
				activity.pointShortDialog = new TipsDialog(activity, "积分不足", alertMsg, "继续支付", "取消", activity.dialogCallback);
				activity.pointShortDialog.show();
			}else{
				activity.showPayDialog(activity.payType);
			}
			// Runs on both paths, after the next dialog has been opened.
			activity.shareDialog.dismiss();
		}

		@Override
		public void onSecondary(Dialog dialog) {
			activity.shareDialog.dismiss();
		}

		@Override
		public void onTertiary(Dialog dialog) {
			activity.requestOrderInfo(GameBoxApplication.getInstance().getHomeData());
			activity.shareDialog.dismiss();
		}
	}
