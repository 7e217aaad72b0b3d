/*
 * Keeps only its CrashHandler and reads that handler's context when run starts, then shows a long
 * toast on a looper this thread prepares for itself.
 */
package com.dallerio.app;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, while CrashHandler writes and sends the crash report, that the app is about to
 * close. The crashed thread may be the main one, so the notice runs on a looper of its own.
 */
class CrashReportThread extends Thread {
    final CrashHandler crashHandler;

    CrashReportThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // Without a context there is nothing to build the toast from, so the thread ends at once.
        if (crashHandler.context == null) {
            return;
        }
        Looper.prepare();
        Toast.makeText(crashHandler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        // loop blocks this thread so the toast's messages can be handled; run does not return
        // while the looper keeps running.
        Looper.loop();
    }
}
