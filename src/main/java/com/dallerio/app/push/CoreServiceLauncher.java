/*
 * Starts CoreService with an explicit Intent; a call while it runs sends another start command,
 * not a second instance.
 */
package com.dallerio.app.push;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the polling service, CoreService, from PushService.
 */
class CoreServiceLauncher {

    static void start(Context context) {
        context.startService(new Intent(context, CoreService.class));
    }
}
