/*
 * A full-screen loading dialog for phone registration that reuses the payment loading theme. It
 * cannot be cancelled by the back key or an outside touch, so only code can dismiss it.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.dallerio.app.R;

public class PhoneRegisterLoadingDialog extends Dialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_phone_register_loading);
		WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		setCancelable(false);
	}

	public PhoneRegisterLoadingDialog(Context context) {
		super(context, R.style.PaymentLoadingDialog);
	}
}
