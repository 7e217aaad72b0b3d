/*
 * Stand-in for the Heepay SDK's pay screen (billing; not served by any registry). It takes no
 * payment: it closes at once with result code 0x1020 and respCode "00" (cancelled), unless a test
 * has called setNextResult.
 */
package com.heepay.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HeepayActivity extends Activity {
    private static String nextRespCode = "00";
    private static String nextMessage = "";

    /** For tests only: the respCode ("01" paid, "00" cancelled, "-1" failed) and message of the next payment. */
    public static void setNextResult(String respCode, String message) {
        nextRespCode = respCode;
        nextMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("respCode", nextRespCode);
        data.putExtra("result_message", nextMessage);
        nextRespCode = "00";
        nextMessage = "";
        setResult(0x1020, data);
        finish();
    }
}
