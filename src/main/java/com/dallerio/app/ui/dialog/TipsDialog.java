/*
 * Shows a two-button message dialog whose title, body and button labels are stored at construction
 * and applied in onCreate, hiding any button whose label is empty. Clicks go to a
 * DialogButtonCallback, or just dismiss the dialog when none was given. The two static factories
 * build and show preset instances. Their follow-up calls must come after show(), because show()
 * runs onCreate, which creates the button views and resets cancelable to true.
 */
package com.dallerio.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.StartGuard;
import cn.mibetia.util.StringUtils;

public class TipsDialog extends Dialog implements android.view.View.OnClickListener {

	private DialogButtonCallback clickListener;
	private TextView titleView;
	private TextView contentView;

	/**
	 * Returns null until onCreate has run initViews, so call it only after show().
	 */
	public TextView getNegativeButton() {
		return negativeButton;
	}

	private TextView positiveButton;
	private TextView negativeButton;
	private View buttonDivider;

	/**
	 * Only stores the texts and callback; the views do not exist yet and are filled in onCreate.
	 */
	public TipsDialog(Context context, String title, String content,
			String btnpositive, String btnNegative,
			DialogButtonCallback clickListener) {
		super(context, R.style.AlertDialog);
		this.clickListener = clickListener;
		this.title = title;
		this.content = content;
		positiveText = btnpositive;
		negativeText = btnNegative;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_frame);
		WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		// -1 is MATCH_PARENT, so the dialog window is sized to fill the screen in both directions.
		layoutparams.height = -1;
		layoutparams.width = -1;
		initViews();
		setCancelable(true);
		titleView.setText(title);
		contentView.setText(content);
		positiveButton.setText(positiveText);
		negativeButton.setText(negativeText);
		// Either empty label also hides the shared divider, so a lone button is drawn without a
		// separator.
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
		// When StartGuard.startOnce() returns false the click is dropped and no callback runs.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (view.getId() == R.id.btn_dialog_positive) {
			// With a callback the dialog stays open unless the callback closes it; without one the
			// click only dismisses.
			if (clickListener != null) {
				clickListener.onPositiveButtonClick(this);
			} else {
				dismiss();
			}
		} else if (view.getId() == R.id.btn_dialog_negative) {
			if (clickListener != null) {
				clickListener.onNegativeButtonClick(this);
			} else {
				dismiss();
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
	}

	private String title;
	private String content;
	private String positiveText;
	private String negativeText;

    /**
     * The caller's string becomes the positive button label, while the body text and the negative
     * label come from string resources.
     */
    public static TipsDialog showConfirmDialog(Activity activity, String content, CertificationCallback listener) {
        TipsDialog tipsDialog = new TipsDialog(activity,
                activity.getString(R.string.tips_title),
                activity.getString(R.string.certification_content),
                content,
                activity.getString(R.string.certification_ok),
                new UserInfoTipButtonListener(listener,activity));

        tipsDialog.show();
        // Must follow show(): onCreate, run inside show(), sets cancelable to true, and this call
        // turns it back off.
        tipsDialog.setCancelable(false);
        return tipsDialog;
    }

	public static TipsDialog showShareCodeDialog(Activity activity) {

		// A non-empty stored value means this dialog was already shown once, so the method returns
		// null and shows nothing.
		if (!StringUtils.isEmpty(AppPreferences.getFirstRecharge(activity))) {
			return null;
		}

		TipsDialog tipsDialog = new TipsDialog(activity, "分享团码", "分享团码成为推广员\n可获得更低折扣和提现功能",
				"取消", "马上分享", new MyTuanCodeButtonListener(activity));
		tipsDialog.show();
		// Valid only after show(), since the button is created in onCreate.
		tipsDialog.getNegativeButton().setTextColor(
				Color.parseColor("#80BAFE"));
		tipsDialog.setCancelable(false);
		// Stores a non-empty marker, so the check above suppresses every later call.
		AppPreferences.saveFirstRecharge(activity, "jumpToMyTuanCodeDialog");
		return tipsDialog;

	}

}
