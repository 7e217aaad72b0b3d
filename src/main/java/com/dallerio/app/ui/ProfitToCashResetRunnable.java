/*
 * Ends the send-code cooldown. It enables the send button again, then stops and clears the shared
 * static countdown timer and blanks its label.
 */
package com.dallerio.app.ui;

class ProfitToCashResetRunnable implements Runnable {
    final ProfitToCashActivity activity;

    ProfitToCashResetRunnable(ProfitToCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 可以发送验证码
        activity.sendCodeButton.setEnabled(true);
        // 停止倒计时时钟
        if (ProfitToCashActivity.countdownTimer != null) {
            // The label is cleared only when a timer was running; the button is enabled in every
            // case.
            ProfitToCashActivity.countdownTimer.stop();
            ProfitToCashActivity.countdownTimer = null;
            activity.codeTimerView.setText("");
        }
    }

}
