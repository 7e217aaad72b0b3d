/*
 * Shows point balances sent as message 0. msg.obj holds the points, which fill pointsView and,
 * divided by pointsRate, fill the formatted cash line.
 */
package com.dallerio.app.ui;

import android.os.Handler;
import android.os.Message;

import com.dallerio.app.R;

class ProfitToCashHandler extends Handler {

    final ProfitToCashActivity activity;

    ProfitToCashHandler(ProfitToCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 0) {
                // obj is unboxed as an Integer. Any exception in this block, including a wrong
                // type, is caught and printed, so the handler keeps running.
                int profit = (Integer) msg.obj;
                String profitStr = profit + "";
                activity.pointsView.setText(profitStr);
                String cashStr = String.format(activity.getString(R.string.profit_tips_withdraws_cash), profit, profit / activity.pointsRate);
                activity.cashView.setText(cashStr);
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
