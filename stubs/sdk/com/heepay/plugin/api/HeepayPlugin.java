/*
 * Stand-in for the Heepay SDK (billing; not served by any registry). It opens the stand-in pay
 * screen, which answers unpaid unless a test's own call sets another answer.
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.heepay.plugin.activity.HeepayActivity;

public class HeepayPlugin {
    public static final int REQUEST_CODE = 0x1020;

    public static void pay(Activity activity, String params) {
        Intent intent = new Intent(activity, HeepayActivity.class);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
