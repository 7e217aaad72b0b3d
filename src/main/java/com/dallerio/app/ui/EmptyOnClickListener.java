/*
 * A click listener whose onClick does nothing, so a view given it accepts clicks with no effect.
 */
package com.dallerio.app.ui;

import android.view.View;

class EmptyOnClickListener implements View.OnClickListener {
    final GameBoxActivity activity;

    EmptyOnClickListener(GameBoxActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    }
}
