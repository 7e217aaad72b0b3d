/*
 * Handles a tap on a comment dialog star: stores a score from its position and recolors the stars,
 * yellow up to it and gray after.
 */
package com.dallerio.app.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import com.dallerio.app.R;

class CommentStarClickListener implements View.OnClickListener {
    final CommentDialog dialog;

    CommentStarClickListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean setting = false;
        for (int i = 0; i < dialog.starViews.length; i++) {
            ImageView img = dialog.starViews[i];
            // Clicking the third of five stars sets score 3, turns stars one to three yellow and
            // turns four and five gray.
            if (img == v) {
                setting = true;
                dialog.score = i + 1;
                img.setImageResource(R.drawable.ic_comment_star_yellow);
            } else if (setting) {
                img.setImageResource(R.drawable.ic_comment_star_gray);
            } else {
                img.setImageResource(R.drawable.ic_comment_star_yellow);
            }
        }
    }
}
