/*
 * Copies the trimmed text into the activity's initialPhone after every edit, so " 138 " is stored
 * as "138". The other two callbacks do nothing.
 */
package com.dallerio.app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the number typed on the bind page in initialPhone.
 */
class PhoneInputWatcher implements TextWatcher {
	final BindingPhoneActivity activity;

	PhoneInputWatcher(BindingPhoneActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable edit) {
		activity.initialPhone = edit.toString().trim();
	}

	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
	}
}
