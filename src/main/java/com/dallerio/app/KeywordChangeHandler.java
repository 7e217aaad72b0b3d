/*
 * Handles messages whose what value picks an entry of application.names as displayName, then sends
 * the default keyword change broadcast.
 */
package com.dallerio.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class KeywordChangeHandler extends Handler {
    final GameBoxApplication application;

    KeywordChangeHandler(GameBoxApplication application) {
        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        // Bounds check before the lookup. With three names, what values 0 to 2 select an entry,
        // while -1 or 3 go straight to the base handler and change nothing.
        if (msg.what < 0 || msg.what >= this.application.names.length)
            super.handleMessage(msg);
        else {
            this.application.displayName = this.application.names[msg.what];
            Intent i = new Intent();
            i.setAction("ewan.action.DefaultKeyWordChange");
            this.application.sendBroadcast(i);
            super.handleMessage(msg);
        }
    }
}
