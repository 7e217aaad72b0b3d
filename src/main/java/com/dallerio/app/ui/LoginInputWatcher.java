/*
 * Shows the clear button while the username field has text and hides it when the field is empty.
 */
package com.dallerio.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginInputWatcher implements TextWatcher {
	final LoginActivity activity;

	LoginInputWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable edit) {
		// Reads usernameEdit directly rather than the edited text, so the result is the same
		// whichever field this watches.
		if (activity.usernameEdit.getText().toString() != null
				&& !activity.usernameEdit.getText().toString().isEmpty()) {
			activity.clearUsernameButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearUsernameButton.setVisibility(View.GONE);
		}
	}

	public void beforeTextChanged(CharSequence cs, int start, int before,
			int count) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
	}

}
