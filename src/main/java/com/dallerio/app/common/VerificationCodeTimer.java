/*
 * Counts down 60 seconds in one-second ticks and mirrors the time left onto whichever button is
 * bound: disabled, with the seconds put before the tip string, while running, and enabled again
 * with its saved label once remaining is 0.
 */
package com.dallerio.app.common;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dallerio.app.R;

/**
 * The 60-second wait before another SMS code may be asked for. The account screens keep one on
 * the application object and bind it to their get-code button again when they are reopened, so
 * a running countdown carries on across screens. start() and cancel() are CountDownTimer's.
 */
public class VerificationCodeTimer extends CountDownTimer {

    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    private TextView codeButton;
    private CharSequence buttonLabel;
    private int remaining;

    public VerificationCodeTimer() {
        super(COUNTDOWN_MILLIS, 1000);
    }

    /** The button's text at bind time is the label it gets back when the countdown ends. */
    public void bind(TextView button) {
        codeButton = button;
        buttonLabel = button.getText();
        // Bound before start or after the end, remaining is 0, so the button is enabled and shows
        // its label.
        show();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up, so 59,400 ms shows 60 and 1 ms shows 1; 0 is only reached in onFinish.
        remaining = (int) ((millisUntilFinished + 999) / 1000);
        show();
    }

    @Override
    public void onFinish() {
        remaining = 0;
        show();
    }

    private void show() {
        if (codeButton == null) {
            return;
        }
        if (remaining > 0) {
            codeButton.setEnabled(false);
            codeButton.setText(remaining + codeButton.getContext().getString(R.string.profit_downcount_tips));
        } else {
            codeButton.setEnabled(true);
            codeButton.setText(buttonLabel);
        }
    }
}
