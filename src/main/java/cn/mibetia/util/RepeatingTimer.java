/*
 * Calls onTick on the main thread at each interval until stopped, through a TimerTick that reposts
 * itself on the shared Handler. start does nothing while already running, and stop cancels the
 * pending post. TimerTick reads the package-private fields.
 */
package cn.mibetia.util;

import android.os.Handler;
import android.os.Looper;

public abstract class RepeatingTimer {
	public abstract void onTick(final RepeatingTimer timer);

	Handler handler = new Handler(Looper.getMainLooper());
	int repeatCount;
	int intervalMs;
	private TimerTick tickTask = new TimerTick(this);
	int ticksDone;

	// 是否正在计时
	private boolean running;
	private int initialDelay;

	public void start(int repeatInterval) {
		// No initial delay and Integer.MAX_VALUE repeats, which is effectively unlimited.
		start(0, repeatInterval, Integer.MAX_VALUE);
	}

	private void start(final int initialDelay, int repeatInterval,
			int repeatCount) {
		// Negative times or a count under 1 are ignored without any error.
		if (initialDelay < 0 || repeatInterval < 0 || repeatCount < 1)
			return;

		if (!running) {
			running = true;
			this.repeatCount = repeatCount;
			this.initialDelay = initialDelay;
			intervalMs = repeatInterval;
			tickTask.enabled = true;
			schedule();
		}
	}

	private void schedule() {
		// Resets the counter so every start counts ticks from zero.
		this.ticksDone = 0;
		handler.postDelayed(tickTask, initialDelay);
	}

	public void stop() {
		if (running) {
			tickTask.enabled = false;
			handler.removeCallbacks(tickTask);
			running = false;
		}
	}
}
