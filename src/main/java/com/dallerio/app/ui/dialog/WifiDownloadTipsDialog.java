/*
 * Shows a two-button message dialog, hiding any button whose label is empty. It has three routes
 * to its DialogActionsA callback: positive button to onPrimary, negative to onSecondary, and a tap
 * on the outside layout to onTertiary. A cancel goes to a WifiTipsCancelListener bound to this
 * dialog. With no callback, button and outside taps do nothing.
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

public class WifiDownloadTipsDialog extends Dialog implements android.view.View.OnClickListener {

	DialogActionsA clickListener;
	private TextView titleView;
	private TextView contentView;
	private TextView positiveButton;
	private TextView negativeButton;
	private View buttonDivider;
	private String title;
	private String content;
	private String positiveText;
	private String negativeText;
	
	public WifiDownloadTipsDialog(Context context, String title, String content,
			String btnPositive, String btnNegative, DialogActionsA clickListener) {
		super(context, R.style.AlertDialog);
		this.clickListener = clickListener;
		this.title = title;
		this.content = content;
		positiveText = btnPositive;
		negativeText = btnNegative;
		
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_frame);
		WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		layoutparams.height = -1;
		layoutparams.width = -1;
		initViews();
		setCancelable(true);
		// Set in onCreate, so it is in place before the dialog can first be cancelled.
		setOnCancelListener(new WifiTipsCancelListener(this));
		titleView.setText(title);
		contentView.setText(content);
		positiveButton.setText(positiveText);
		negativeButton.setText(negativeText);
		// An empty label hides the button and the divider between the two buttons.
		if (StringUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if (view.getId() == R.id.btn_dialog_positive) {
			if (clickListener != null) {
				clickListener.onPrimary(this);
			} 
		} else if (view.getId() == R.id.btn_dialog_negative) {
			if (clickListener != null) {
				clickListener.onSecondary(this);
			} 
		}else if (view.getId() == R.id.dialog_outside_layout) {
			if (clickListener != null) {
				clickListener.onTertiary(this);
			} 
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.dialog_content);
		positiveButton = (TextView) findViewById(R.id.btn_dialog_positive);
		negativeButton = (TextView) findViewById(R.id.btn_dialog_negative);
		buttonDivider = findViewById(R.id.line_dialog_btn);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		// Looked up only to attach the listener; it is not kept in a field.
		findViewById(R.id.dialog_outside_layout).setOnClickListener(this);
	}

	
}
