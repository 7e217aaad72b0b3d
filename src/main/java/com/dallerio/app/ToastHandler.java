/*
 * Shows a short toast on the looper given at construction for each message whose obj is a String,
 * as text, or an Integer, as a string resource id. Any other obj is ignored. The latest toast is
 * kept in GameBoxApplication.toast, and a NullPointerException while building or showing it is
 * caught, so the message is then dropped.
 */
package com.dallerio.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
    final GameBoxApplication application;

    ToastHandler(GameBoxApplication application, Looper looper) {
        super(looper);

        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object object = msg.obj;
        if ((object instanceof String)) {
            try {
                // Duration 0 is the value of Toast.LENGTH_SHORT.
                GameBoxApplication.toast = Toast.makeText(
                        GameBoxApplication.instance.getApplicationContext(),
                        (String) object, 0);

                GameBoxApplication.toast.show();
            } catch (NullPointerException ignored) {
            }
        } else if ((object instanceof Integer)) {
            try {
                // The Integer is unboxed and passed as a string resource id.
                GameBoxApplication.toast = Toast.makeText(
                        GameBoxApplication.instance.getApplicationContext(),
                        (Integer) object, 0);

                GameBoxApplication.toast.show();
            } catch (NullPointerException ignored) {
            }
        }
    }
}
