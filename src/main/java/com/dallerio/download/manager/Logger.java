/*
 * Writes messages to Android's log under its own tag and level, and reports whether that tag and
 * level are loggable.
 */
package com.dallerio.download.manager;

import android.util.Log;

class Logger {

    private int level;
    private String tag;

    final boolean isEnabled() {
        return Log.isLoggable(tag, level);
    }

    final void log(String content) {
        Log.println(level, tag, content);
    }
}
