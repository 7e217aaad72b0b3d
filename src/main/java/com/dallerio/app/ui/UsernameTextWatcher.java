/*
 * Writes the trimmed text into RegisterSetPswActivity.username after every edit, so the field
 * mirrors the input without surrounding spaces; for example, "ab1 " becomes "ab1". The before and
 * on callbacks do nothing.
 */
package com.dallerio.app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the user name typed on the set-password page in username.
 */
class UsernameTextWatcher implements TextWatcher {
	final RegisterSetPswActivity activity;

	UsernameTextWatcher(RegisterSetPswActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable edit) {
		activity.username = edit.toString().trim();
	}

	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
	}
}
