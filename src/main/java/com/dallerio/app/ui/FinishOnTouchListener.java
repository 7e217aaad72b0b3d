/*
 * Any touch on the view closes the GameBoxActivity it holds.
 */
package com.dallerio.app.ui;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTouchListener implements View.OnTouchListener {
    final GameBoxActivity activity;

    FinishOnTouchListener(GameBoxActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent e) {
        activity.finish();
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
