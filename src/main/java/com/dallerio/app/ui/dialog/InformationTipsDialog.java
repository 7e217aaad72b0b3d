/*
 * Shows a full-screen information tips dialog with one button whose tap calls
 * DialogDismissCallback.onAction with this dialog. Back presses and taps outside the content close
 * the dialog without reaching the listener.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dallerio.app.R;

public class InformationTipsDialog extends Dialog implements android.view.View.OnClickListener {
	private DialogDismissCallback listener;
	
	public InformationTipsDialog(Context context, DialogDismissCallback l) {
		super(context, R.style.AlertDialog);
		listener = l;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These flags are set before setContentView. Cancelling this way skips onAction, because
		// the listener is only wired to the button.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		
		setContentView(R.layout.dialog_information_tips);
		
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		
		initViews();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_dialog_positive) {
			if (listener != null) {
				listener.onAction(this);
			}
		}
	}
	
	private void initViews() {
		// The positive button is the only view given a listener, so onClick never sees any other
		// id.
		findViewById(R.id.btn_dialog_positive).setOnClickListener(this);
	}
}
