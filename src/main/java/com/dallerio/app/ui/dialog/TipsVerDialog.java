/*
 * Shows a dialog with a title and up to three buttons, positive, neutral and negative, whose
 * labels are stored at construction and applied in onCreate. A button with an empty label is
 * hidden. Clicks map in that order to the VerDialogCallback's onPrimary, onSecondary and
 * onTertiary. The dialog never dismisses itself on a click, so closing it is left to the callback
 * or to cancelling.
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
import cn.mibetia.util.StringUtils;

public class TipsVerDialog extends Dialog implements android.view.View.OnClickListener {

	private VerDialogCallback clickListener;
	private TextView titleView;
	private TextView positiveButton;
	private TextView neutralButton;
	private TextView negativeButton;
	private String title;
	private String positiveText;
	private String neutralText;
	private String negativeText;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_frame_ver);
		WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		layoutparams.height = -1;
		layoutparams.width = -1;
		initViews();
		setCancelable(true);
		titleView.setText(title);
		positiveButton.setText(positiveText);
		neutralButton.setText(neutralText);
		negativeButton.setText(negativeText);
		// Each button is hidden on its own; this layout has no divider to hide.
		if (StringUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(neutralText)) {
			neutralButton.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (!StartGuard.startOnce()) {
			return;
		}
		// With a null callback a click does nothing, and the dialog stays open until cancelled.
		if (view.getId() == R.id.btn_dialog_positive) {
			if (clickListener != null) {
				clickListener.onPrimary(this);
			} 
		} else if (view.getId() == R.id.btn_dialog_neutral) {
			if (clickListener != null) {
				clickListener.onSecondary(this);
			}
		}else if (view.getId() == R.id.btn_dialog_negative) {
			if (clickListener != null) {
				clickListener.onTertiary(this);
			}  
	}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_title);
		positiveButton = (TextView) findViewById(R.id.btn_dialog_positive);
		neutralButton = (TextView) findViewById(R.id.btn_dialog_neutral);
		negativeButton = (TextView) findViewById(R.id.btn_dialog_negative);
		positiveButton.setOnClickListener(this);
		neutralButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	/**
	 * Only stores the labels and callback; the views are built and filled in onCreate.
	 */
	public TipsVerDialog(Context context, String title, String btnPositive, String btnNeutral,
			String btnNegative, VerDialogCallback clickListener) {
		super(context, R.style.AlertDialog);
		this.clickListener = clickListener;
		this.title = title;
		positiveText = btnPositive;
		neutralText = btnNeutral;
		negativeText = btnNegative;
	}

}
