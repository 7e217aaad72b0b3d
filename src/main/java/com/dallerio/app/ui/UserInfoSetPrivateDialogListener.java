/*
 * Handles the two buttons of a dialog in UserInfoSetPrivateActivity; both dismiss the dialog if it
 * is showing. Positive sends a broadcast keyed by the activity's class name plus its createdTime.
 * Negative sends a logged-out user to LoginActivity. Otherwise it submits the real name, id card
 * and address fields with the flag true.
 */
package com.dallerio.app.ui;

import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.dialog.DialogButtonCallback;

class UserInfoSetPrivateDialogListener implements DialogButtonCallback {

	final UserInfoSetPrivateActivity activity;

	UserInfoSetPrivateDialogListener(UserInfoSetPrivateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveButtonClick(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// The key is the class name with createdTime appended, so it differs between instances
		// whose createdTime differs.
		ActivityNavigator.sendBroadcast(activity, activity
						.getClass().getName()
						+ activity.createdTime);
	}

	@Override
	public void onNegativeButtonClick(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		// An empty cached user id counts as logged out: a login tip is posted and LoginActivity
		// opens with the region code.
		if (cn.mibetia.util.StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
			GameBoxApplication
					.postIntMessage(R.string.tips_please_login);
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("regioncode", activity.regionCode);
			activity.startActivity(intent);
		} else {
			String actualName = "";
			// Each getText is null-checked so an empty string is submitted in place of a missing
			// value.
			if (activity.realNameInput.getText() != null) {
				actualName = activity.realNameInput.getText()
						.toString();
			}
			String userIdCard = "";
			if (activity.idCardInput.getText() != null) {
				userIdCard = activity.idCardInput.getText().toString();
			}

			String userAddress = "";
			if (activity.addressInput.getText() != null) {
				userAddress = activity.addressInput.getText().toString();
			}
			activity.submitRealName(actualName, userIdCard, userAddress, true);
		}
	}
}
