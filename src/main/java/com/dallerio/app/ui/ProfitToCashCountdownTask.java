/*
 * On each tick of the repeating timer, decrements the activity's countdown and shows it followed
 * by the countdown suffix, e.g. 60 becomes 59 plus the suffix.
 */
package com.dallerio.app.ui;

import cn.mibetia.util.RepeatingTimer;

import com.dallerio.app.R;

class ProfitToCashCountdownTask extends RepeatingTimer {
    final ProfitToCashActivity activity;

    ProfitToCashCountdownTask(ProfitToCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(RepeatingTimer timer) {
        activity.countdown--;
        activity.codeTimerView.setText(activity.countdown + activity.getString(R.string.profit_downcount_tips));
    }
}
