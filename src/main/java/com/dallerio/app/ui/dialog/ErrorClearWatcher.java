/*
 * Resets the input's error as soon as any character changes. After each change it shows the
 * dialog's clear button only while the text is non-empty, so deleting the last character hides the
 * button.
 */
package com.dallerio.app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Clears the input error once the text changes, and shows the clear button only while there is
 * text.
 */
class ErrorClearWatcher implements TextWatcher {
	final TipsEditDialog dialog;

	ErrorClearWatcher(TipsEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		dialog.inputEdit.setError(null);
	}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
