/*
 * Watches the AmountSelectDialog input box through the dialog's package-private fields. It caps
 * the text at six characters, sends each positive typed amount to the dialog's handler, and clears
 * any preset highlight.
 */
package com.dallerio.app.ui;

import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dallerio.app.R;

/**
 * 自定义金额textWatcher
 */
class AmountSelectTextWatcher implements TextWatcher {
	final AmountSelectDialog dialog;

	AmountSelectTextWatcher(AmountSelectDialog inputAmountDialog) {
		this.dialog = inputAmountDialog;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Past six characters, a synthetic delete key press removes a character. That change
		// re-enters this watcher.
		if (s.length() > 6) {
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			dialog.inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every change, including the dialog's own clearing, so inputText tracks the box.
		dialog.inputText = dialog.inputEdit.getText().toString();

		if (dialog.resultHandler != null && !cn.mibetia.util.StringUtils.isEmpty(dialog.inputText)) {
			int input = Integer.parseInt(dialog.inputText);
			// Zero is not sent and leaves the current preset highlight in place.
			if (input > 0) {
				Message m = new Message();
				m.what = 0;
				m.obj = input;
				dialog.resultHandler.sendMessage(m);
				dialog.inputText = dialog.inputEdit.getText().toString();
				// A typed amount replaces a preset choice, so every button returns to the
				// unselected look.
				for (TextView buttonView : dialog.amountViews) {
					buttonView.setTextColor(Color.parseColor("#3499ff"));
					buttonView.setBackgroundResource(R.drawable.z_bg_dallerio_nor);
				}
			}
		}
	}
}
