/*
 * Checks the amount typed into InputAmountDialog on each change and updates the tip text and
 * submit button background. Empty input shows a blank tip. An integer within the activity's
 * minAmount to maxAmount range shows the discounted figure. Out-of-range or unparsable text shows
 * the range message.
 */
package com.dallerio.app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dallerio.app.R;
import com.dallerio.app.model.Discount;

/**
 * 自定义金额textWatcher
 */
class InputAmountDialogWatcher implements TextWatcher {

	final InputAmountDialog dialog;

	/**
	 * Instantiates a new input amount dialog watcher.
	 *
	 * @param inputAmountDialog
	 *            the dialog
	 */
	InputAmountDialogWatcher(InputAmountDialog inputAmountDialog) {

		dialog = inputAmountDialog;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String inputAmount = dialog.amountEdit.getText().toString();
		// Built up front because both invalid branches show it.
		String wrongTips = dialog.activity.getString(R.string.input_amount_edit_wrong_tips, dialog.activity.minAmount,
				dialog.activity.maxAmount);

		if (cn.mibetia.util.StringUtils.isEmpty(inputAmount)) {
			dialog.tipsText.setText(" ");
			dialog.submitButton.setBackgroundResource(R.drawable.bg_public_btn_gray);
		} else {

			try {
				int amount = Integer.parseInt(inputAmount);

				// 输入的金额在可接受范围内
				if (amount >= dialog.activity.minAmount && amount <= dialog.activity.maxAmount) {

					// 查找当前范围的折扣率
					double rate = 1;
					// Walks amountOptions in order, so they must be sorted by ascending bill. The
					// last tier whose bill is at most the amount wins; an amount below every tier
					// keeps rate 1. Example: tiers (100, 0.9) and (500, 0.8) with amount 300 stop
					// at 500, leaving 0.9.
					for (Discount item : dialog.activity.amountOptions) {
						if (amount < item.getBill()) {
							break;
						}
						rate = item.getRate();
					}

					// The result is floored to a whole number, so 300 * 0.9 gives 270 and 99 *
					// 0.95 = 94.05 gives 94.
					int discount = (int) Math.floor(amount * rate);

					String discountText = dialog.activity.getString(R.string.input_amount_edit_discount_tips, discount);
					dialog.tipsText.setText(discountText);
					dialog.submitButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
				} else {

					// 数据不合法，展示wrong_tips
					dialog.tipsText.setText(wrongTips);
					dialog.submitButton.setBackgroundResource(R.drawable.bg_public_btn_gray);
				}
			} catch (NumberFormatException e) {
				// 数据不合法，展示wrong_tips
				dialog.tipsText.setText(wrongTips);
				dialog.submitButton.setBackgroundResource(R.drawable.bg_public_btn_gray);
			}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
