/*
 * Stand-in for the UnionPay SDK (billing; not served by any registry). It opens the stand-in pay
 * screen, which answers unpaid ("cancel") unless a test's own call sets another answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    /**
     * Always returns 0, while the SDK's return value tells whether its pay plugin is usable.
     */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                    String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
