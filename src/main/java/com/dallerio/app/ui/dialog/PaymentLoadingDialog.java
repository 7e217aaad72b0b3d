/*
 * A full-screen payment loading dialog using the PaymentLoadingDialog theme;
 * PayDialogUtil.showLoading creates it and hideLoading cancels it.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.dallerio.app.R;

public class PaymentLoadingDialog extends Dialog {
	public PaymentLoadingDialog(Context context) {
		super(context, R.style.PaymentLoadingDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_payment_loading);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Lets the back key close the spinner while a payment request is still running.
		setCancelable(true);
	}
}
