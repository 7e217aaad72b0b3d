/*
 * Self-reposting tick for StateListener that reads and updates that listener's package-private
 * fields.
 */
package com.dallerio.app.common;

class RepeatRunnable implements Runnable {
    public boolean active;
    final StateListener timer;

    RepeatRunnable(StateListener stateListener) {
        super();
        timer = stateListener;
        active = true;
    }

    @Override
    public void run() {
        // runCount is incremented on every check, so onTick runs at most maxRuns times; later runs
        // keep reposting without ticking.
        if (active && ((timer).runCount++ < (timer).maxRuns)) {
            (timer).onTick(timer);
        }
        // With backoff set, an interval of 500 becomes 1000 and then 2000 before each repost.
        if ((timer).backoff) {
            (timer).interval = (timer).interval + (timer).interval;
        }
        (timer).handler.removeCallbacks(this);
        (timer).handler.postDelayed(this, (timer).interval);
    }
}
