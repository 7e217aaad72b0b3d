/*
 * Periodic callback driven by a RepeatRunnable on a main-looper Handler. start begins ticking at
 * once with a fixed interval, each tick calls onTick on the main thread, and stop cancels the
 * pending post and clears backoff. RepeatRunnable reads and updates the package-private fields.
 */
package com.dallerio.app.common;

import android.os.Handler;
import android.os.Looper;

public abstract class StateListener {
    Handler handler = new Handler(Looper.getMainLooper());
    private RepeatRunnable ticker;
    int interval;
    int runCount;
    boolean backoff;
    int maxRuns;
    private boolean running;
    private int initialDelay;

    public StateListener() {
        ticker = new RepeatRunnable(this);
    }

    public abstract void onTick(StateListener timer);

    public void start(int tickInterval) {
        schedule(0, tickInterval, Integer.MAX_VALUE);
    }

    private void schedule(int delay, int interval, int maxRunCount) {
        // A negative delay or interval, or fewer than one run, is ignored without notice.
        if ((delay < 0) || (interval < 0) || (maxRunCount < 1)) {
            return;
        }
        // A second start while running is ignored; stop must come first to change the interval.
        if (!running) {
            running = true;
            maxRuns = maxRunCount;
            initialDelay = delay;
            this.interval = interval;
            ticker.active = true;
            postNext();
        }
    }

    private void postNext() {
        runCount = 0;
        handler.postDelayed(ticker, initialDelay);
    }

    public void stop() {
        if (running) {
            ticker.active = false;
            interval = 0;
            handler.removeCallbacks(ticker);
            running = false;
            backoff = false;
        }
    }
}
