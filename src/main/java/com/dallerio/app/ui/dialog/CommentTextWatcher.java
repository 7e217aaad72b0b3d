/*
 * Watches the comment text, keeping the emoji filtering of its parent and updating the dialog's
 * length counter, over-limit tip and negative button color on each change.
 */
package com.dallerio.app.ui.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.dallerio.app.R;
import com.dallerio.app.common.EmojiInputFilter;

class CommentTextWatcher extends EmojiInputFilter {
    final CommentDialog dialog;

    CommentTextWatcher(CommentDialog dialog, EditText editText) {
        super(editText);
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The limit is more than 100 characters: 101 shows the red count and tip and grays the
        // negative button, while 100 stays normal.
        if (dialog.contentEdit.getText().length() > 100) {
            dialog.commentNumber.setTextColor(Color.RED);
            dialog.tipNumber.setText("字数超过限制");
            dialog.tipNumber.setVisibility(View.VISIBLE);
            dialog.negativeButton.setTextColor(dialog.getContext().getResources().getColor(R.color.public_textcolor_gray_light));
        } else {
            dialog.commentNumber.setTextColor(dialog.getContext().getResources().getColor(R.color.public_textcolor_gray_light));
            dialog.tipNumber.setVisibility(View.INVISIBLE);
            dialog.negativeButton.setTextColor(Color.parseColor("#FF46bcff"));
        }
        // The counter always shows the raw length, even past the limit.
        dialog.commentNumber.setText("" + dialog.contentEdit.getText().length());
    }
}
