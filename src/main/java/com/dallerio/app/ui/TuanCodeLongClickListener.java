/*
 * Copies the text of a long-pressed EditText to the clipboard and posts a copy confirmation.
 */
package com.dallerio.app.ui;

import android.view.View;
import android.widget.EditText;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;

class TuanCodeLongClickListener implements View.OnLongClickListener {
    final MyTuanCodeActivity activity;

    TuanCodeLongClickListener(MyTuanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when the copy ran, which consumes the long press. Other views, or any
        // exception during the copy, return false so that default handling continues.
        boolean isLongClicked = false;
        try {
            if (v instanceof EditText) {
                String content = ((EditText) v).getText().toString();
                MyTuanCodeActivity.copyToClipboard(activity, content);
                GameBoxApplication.postStringMessage(activity.getString(R.string.my_code_copy_tips));
                isLongClicked = true;
            }
        } catch (Exception e) {
        }
        return isLongClicked;
    }

}
