/*
 * Runnable that starts the UnionPay plugin with payToken; PayTask's context must be an Activity,
 * or the cast throws ClassCastException.
 */
package com.dallerio.app.pay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

class UnionPayLauncher implements Runnable {

    final PayTask owner;
    final String payToken;

    UnionPayLauncher(final PayTask owner, final String payToken) {
        this.owner = owner;
        this.payToken = payToken;
    }

    @Override
    public void run() {
        // 银联支付
        UPPayAssistEx.startPayByJAR((Activity) owner.context, PayActivity.class, null, null,
                payToken, "00");
    }

}
