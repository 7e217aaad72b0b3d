/*
 * Short-lived launcher service: each start request starts CoreService and schedules this service
 * to stop itself ten seconds later. On creation it also calls CoreServiceLauncher.start.
 * BootCompletedReceiver starts it whenever CoreService is not running or last had no network.
 */
package com.dallerio.app.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dallerio.app.common.Logger;

public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("PushService", "==>PushService 服务启动了");
        CoreServiceLauncher.start(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.log("PushService", "==>onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log("PushService", "==>onTrimMemory");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("PushService", "==>PushService  onStartCommand!");
        // Starting a CoreService that is already running only delivers another onStartCommand,
        // which its interval check may skip.
        startService(new Intent(this, CoreService.class));
        // The stop is posted 10 seconds ahead, so the main thread is not held while it waits.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // stopSelf() without a start id stops the service even if later start requests
                // arrived, so the first pending stop ends it.
                stopSelf();
            }
        }, 10000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.log("PushService", "==>PushService 服务退出了");
        super.onDestroy();
    }
}
