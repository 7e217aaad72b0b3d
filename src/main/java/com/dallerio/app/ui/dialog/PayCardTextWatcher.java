/*
 * Re-checks the card payment form on every text change and shows the submit button blue when the
 * inputs pass validation, gray otherwise.
 */
package com.dallerio.app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.dallerio.app.R;

class PayCardTextWatcher implements TextWatcher {
    final PayDialogUtil.PayByCardDialog dialog;

    PayCardTextWatcher(PayDialogUtil.PayByCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes that arrive while the button is null do nothing.
        if (dialog.submitButton != null) {
            if (dialog.validateInputs(false)) {
                dialog.submitButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
            } else {
                dialog.submitButton.setBackgroundResource(R.drawable.bg_public_btn_gray);
            }
        }
    }

    /**
     * Only onTextChanged does work; the other two hooks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
