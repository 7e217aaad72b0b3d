/*
 * Button callbacks for the nickname edit dialog. The first button only dismisses, and the second
 * validates the input and updates the nickname.
 */
package com.dallerio.app.ui;

import android.app.Dialog;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.ui.dialog.DualDialogCallbackV;
import com.dallerio.app.ui.dialog.TipsEditDialog;

class TipsEditDialogListener implements DualDialogCallbackV{
	
	final UserInfoActivity activity;
	
	TipsEditDialogListener(UserInfoActivity act){
		activity=act;
	}

	@Override
	public void onFirstAction(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	@Override
	public void onSecondAction(Dialog dialog) {
		// The cast assumes only a TipsEditDialog is passed to the second action.
		final TipsEditDialog tipsDialog = (TipsEditDialog) dialog;
		// If validation fails, the dialog stays open. A valid but empty input closes it without
		// updating the nickname.
		if (tipsDialog.validateInput()) {
			String inputText = tipsDialog.getInputText();
			if (!StringUtils.isEmpty(inputText)) {
				activity.updateNickname(inputText);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
