/*
 * Changes the account password from three inputs: old, new and confirm. onCreate takes an optional
 * regioncode extra (default "0") and copies it to lastRegionCode, which is sent with the request.
 * On submit, validateInputs stops at the first failing field and marks it with a red error. If
 * every check passes, submitPasswordChange shows a non-cancelable progress dialog and hands the
 * region code and both passwords to ChangePasswordCallback.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	/**
	 * Package-visible and replaced on each submit; any earlier dialog is cancelled first, so at
	 * most one is referenced here.
	 */
	ProgressDialog progressDialog;

	private String regionCode = "0";
	private String lastRegionCode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {//android4.4及以上版本支持沉浸式
			setTranslucentStatus(true);
			StatusBarHelper helper = new StatusBarHelper(ResetPasswordActivity.this);
			helper.setStatusBarTintEnabled(true);
			helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
		setContentView(R.layout.activity_change_password);
		setPageTag("19");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("regioncode") && bundle.getString("regioncode") != null) {
				regionCode = bundle.getString("regioncode");
			}
		}
		lastRegionCode = regionCode;
		initViews();
	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
	   Window win = getWindow();
	   WindowManager.LayoutParams winParams = win.getAttributes();
	   final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	   if (on) {
	       winParams.flags |= bits;
	   } else {
	       winParams.flags &= ~bits;
	   }
	   win.setAttributes(winParams);
	}
	private void initViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.change_password_edit_password);
		newPasswordEdit = (EditText) findViewById(R.id.change_password_edit_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.change_password_edit_confirm_new_password);

		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText(R.string.account_item_change_password);
	}
	
	/**
	 * Leaves the screen by sending a broadcast keyed by class name plus createdTime.
	 */
	protected void goBack() {
		ActivityNavigator.sendBroadcast(ResetPasswordActivity.this ,getClass().getName() + createdTime);
	}

	private void submitPasswordChange(String oldPassword, String newPassword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("regioncode", lastRegionCode);
		params.put("oldpassword", oldPassword);
		params.put("newpassword", newPassword);
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		// The last argument makes the dialog non-cancelable, so Back cannot dismiss it while the
		// request runs.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing), false, false);
		// The request is handed to ChangePasswordCallback with the CHANGE_PASSWORD config and
		// params. The new password is passed separately, and the instance is not stored.
		new ChangePasswordCallback(this, ResetPasswordActivity.this, PacketConfig.CHANGE_PASSWORD, params, newPassword);
	}

	/**
	 * Checks run in a fixed order and return false at the first failure, so at most one field
	 * shows an error: old non-empty, new non-empty, new length 6 to 20, confirm non-empty, confirm
	 * equals new, confirm differs from old.
	 */
	private boolean validateInputs() {
		if (oldPasswordEdit.getText() == null || oldPasswordEdit.getText().toString().length() == 0) {
			showError(oldPasswordEdit, oldPasswordEdit.getHint());
			return false;
		}
		if (newPasswordEdit.getText() == null || newPasswordEdit.getText().toString().length() == 0) {
			showError(newPasswordEdit, newPasswordEdit.getHint());
			return false;
		}
		// For example, 5 or 21 characters fail, while 6 and 20 pass.
		if (newPasswordEdit.getText().toString().length() < 6 || newPasswordEdit.getText().toString().length() > 20) {
			showError(newPasswordEdit, getText(R.string.change_password_edit_password_error_lenght));
			return false;
		}
		if (confirmPasswordEdit.getText() == null || confirmPasswordEdit.getText().toString().length() == 0) {
			showError(confirmPasswordEdit, confirmPasswordEdit.getHint());
			return false;
		}
		if (!confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
			showError(confirmPasswordEdit, getText(R.string.change_password_edit_password_error_match));
			return false;
		}
		// Reached only when confirm equals new, so this rejects a new password equal to the old
		// one. If old, new and confirm are all "abc123", it fails here and the error goes on the
		// new-password field.
		if (confirmPasswordEdit.getText().toString().equals(oldPasswordEdit.getText().toString())) {
			showError(newPasswordEdit, getText(R.string.change_password_edit_password_error_same_password));
			return false;
		}
		return true;
	}

	/**
	 * Colors the whole message red with a ForegroundColorSpan over its full length, sets it as the
	 * view's error and moves focus to that view.
	 */
	private void showError(TextView textView, CharSequence errorText) {
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorText);
		ssbuilder.setSpan(fgcspan, 0, errorText.length(), 0);

		textView.setError(ssbuilder);
		textView.requestFocus();
	}

	/**
	 * Dropped when StartGuard.startOnce() returns false. Submit calls submitPasswordChange only
	 * after validateInputs passes.
	 */
	@Override
	public void onClick(View v) {
		if(!StartGuard.startOnce()) return;
		switch (v.getId()) {
		case R.id.btn_public_topbar_back:
		case R.id.topbar_title:
			goBack();
			break;
		case R.id.change_password_btn_submit:
			if (validateInputs()) {
				submitPasswordChange(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
			}
			break;
		}
	}
}
