/*
 * Shows a full-screen feedback tips dialog with two buttons and forwards each tap to a
 * DualDialogCallback, passing the dialog itself. The positive button maps to onFirstAction and the
 * negative button to onSecondAction. Neither path dismisses the dialog, so the callback decides
 * whether to close it.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dallerio.app.R;

public class FeedbackTipsDialog extends Dialog implements android.view.View.OnClickListener {
	private DualDialogCallback listener;
	
	public FeedbackTipsDialog(Context context, DualDialogCallback l) {
		super(context, R.style.AlertDialog);
		listener = l;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_feedback_tips);
		
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		
		initViews();
		
		this.setCancelable(true);
	}
	
	@Override
	public void onClick(View v) {
		// With a null listener both buttons do nothing, and only back or cancel closes the dialog.
		if (v.getId() == R.id.btn_dialog_positive) {
			if (listener != null) {
				listener.onFirstAction(this);
			}
			
		}else if (v.getId() == R.id.btn_dialog_negative) {
			if (listener != null) {
				listener.onSecondAction(this);
			}
		}
	}
	
	private void initViews() {
		findViewById(R.id.btn_dialog_positive).setOnClickListener(this);
		findViewById(R.id.btn_dialog_negative).setOnClickListener(this);
	}
}
