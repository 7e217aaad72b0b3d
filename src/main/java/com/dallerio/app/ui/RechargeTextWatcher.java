/*
 * Tracks the recharge code field. The use button is enabled only while the text has non-whitespace
 * content, and changing the text away from the activity's inputCode resets the rates.
 */
package com.dallerio.app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.mibetia.util.StringUtils;

class RechargeTextWatcher implements TextWatcher {
    final RechargeActivity activity;
    RechargeTextWatcher(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (text.length() > 0) {
            String content = text.toString();
            // Whitespace-only input such as two spaces has length 2 but trims to empty, so the
            // button stays disabled.
            if (!StringUtils.isEmpty(content.trim())) {
                activity.useButton.setEnabled(true);
            } else {
                activity.useButton.setEnabled(false);
            }
            // code不一样要清除数据
            if (!TextUtils.isEmpty(activity.inputCode) && !activity.inputCode.equals(content)) {
                // Passes both head_rate and member_rate as 1.0 to handleRateData, so rates from a
                // previous code no longer apply.
                final String failureJson = "{\"head_rate\":\"1.0\",\"member_rate\":\"1.0\"}";
                activity.handleRateData(failureJson);
            }
        } else {
            activity.useButton.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
