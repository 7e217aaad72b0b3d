/* Stand-in for the WeChat SDK (not served by any registry): its log, written to Android's. */
package com.tencent.mm.sdk.platformtools;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
