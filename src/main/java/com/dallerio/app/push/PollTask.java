/*
 * Startup-task adapter for CoreService: of its four callbacks only onConfigured acts, calling
 * startPolling, while the others are empty. CoreService also calls onConfigured directly when a
 * request channel is ready.
 */
package com.dallerio.app.push;

import android.content.Context;

import com.dallerio.app.receiver.BaseStartupTask;

/**
 * 轮询任务
 */
class PollTask extends BaseStartupTask {

    final CoreService service;

    PollTask(CoreService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onInitFailed() {
    }

    @Override
    public void onConfigured() {
        service.startPolling();
    }

    @Override
    public void onConfigFailed() {
    }
}
