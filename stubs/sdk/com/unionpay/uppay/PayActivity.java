/*
 * Stand-in for the UnionPay SDK's pay screen (billing; not served by any registry). It takes no
 * payment: it closes at once with pay_result "cancel", unless a test has called setNextResult.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static String nextResult = "cancel";

    /** For tests only: the pay_result ("success", "fail" or "cancel") of the next payment. */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK's screen uses the tn and mode extras to pay, but this one ignores both.
        Intent data = new Intent();
        data.putExtra("pay_result", nextResult);
        nextResult = "cancel";
        setResult(RESULT_OK, data);
        finish();
    }
}
