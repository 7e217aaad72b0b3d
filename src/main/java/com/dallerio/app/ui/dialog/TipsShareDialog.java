/*
 * Shows a fixed-layout dialog with three buttons and no configurable text. The positive, negative
 * and share-code buttons are routed to the callback's onPrimary, onSecondary and onTertiary.
 * Without a callback, each of the three just dismisses the dialog.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.common.StartGuard;

public class TipsShareDialog extends Dialog implements android.view.View.OnClickListener {

	private ShareDialogCallback clickListener;
	private TextView positiveButton;
	private TextView negativeButton;
	private TextView shareCodeButton;
	private View buttonDivider;

	/**
	 * Only stores the callback; the views are created in onCreate.
	 */
	public TipsShareDialog(Context context, ShareDialogCallback clickListener) {
		super(context, R.style.AlertDialog);
		this.clickListener = clickListener;
		
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_share_frame);
		WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		layoutparams.height = -1;
		layoutparams.width = -1;
		initViews();
		setCancelable(true);
	}

	@Override
	public void onClick(View view) {
		// A false return from StartGuard.startOnce() drops the click before any routing.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (view.getId() == R.id.btn_dialog_positive) {
			if (clickListener != null) {
				clickListener.onPrimary(this);
			} else {
				dismiss();
			}
		} else if (view.getId() == R.id.btn_dialog_negative) {
			if (clickListener != null) {
				clickListener.onSecondary(this);
			} else {
				dismiss();
			}
		}else if (view.getId() == R.id.btn_dialog_share_tuancode) {
			if (clickListener != null) {
				clickListener.onTertiary(this);
			} else {
				dismiss();
			}
		}
	}

	private void initViews() {
		positiveButton = (TextView) findViewById(R.id.btn_dialog_positive);
		negativeButton = (TextView) findViewById(R.id.btn_dialog_negative);
		shareCodeButton = (TextView) findViewById(R.id.btn_dialog_share_tuancode);
		buttonDivider = findViewById(R.id.line_dialog_btn);
		// All three buttons share this dialog as listener, and onClick tells them apart by view
		// id.
		shareCodeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		
	}

	
}
