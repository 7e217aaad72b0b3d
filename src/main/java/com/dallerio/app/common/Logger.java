/*
 * Routes the app's log calls to DebugLog under several alias names; debug-level calls use the
 * caller's tag or "GameBox", and error writes to logcat and the log file directly, each gated by
 * its own switch.
 */
package com.dallerio.app.common;

import android.util.Log;

import cn.mibetia.util.DebugLog;
import cn.mibetia.util.AppConfig;
import cn.mibetia.util.FileLogger;

/**
 * The app's log calls. Output follows the same switches as DebugLog: logcat while
 * DebugLog.enabled is on (see DebugLog.refreshEnabled), the log file while
 * AppConfig.fileLogEnabled is on. A null message is logged as "null".
 */
public class Logger {

    private static final String TAG = "GameBox";

    public static void d(String tag, String msg) {
        DebugLog.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        DebugLog.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        DebugLog.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        DebugLog.d(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        DebugLog.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        DebugLog.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        DebugLog.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void c(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * error is the only level that bypasses DebugLog: it checks DebugLog.enabled for logcat and
     * AppConfig.fileLogEnabled for the file independently, so either output can be on alone; the
     * file gets the message at info level.
     */
    public static void error(String tag, String msg) {
        if (DebugLog.enabled) {
            Log.e(tag, String.valueOf(msg));
        }
        if (AppConfig.fileLogEnabled) {
            FileLogger.info(tag, String.valueOf(msg));
        }
    }
}
