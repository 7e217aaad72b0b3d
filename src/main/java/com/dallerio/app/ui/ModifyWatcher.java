/*
 * Text watcher for UserInfoSetPrivateActivity: the first edit made while modified is false sets it
 * and shows the top bar's right text button, and later edits do nothing.
 */
package com.dallerio.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dallerio.app.R;

/**
 * Marks the private info form as modified on the first edit and shows the save button.
 */
class ModifyWatcher implements TextWatcher {
	final UserInfoSetPrivateActivity activity;

	ModifyWatcher(UserInfoSetPrivateActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable edit) {
		// Only afterTextChanged acts; the other two callbacks are empty.
		if (!activity.modified) {
			activity.modified = true;
			activity.findViewById(R.id.btn_topbar_right_txt).setVisibility(View.VISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
	}
}
