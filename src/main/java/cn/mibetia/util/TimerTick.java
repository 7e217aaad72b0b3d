/*
 * Runnable that drives a RepeatingTimer: it calls onTick while under the repeat count and reposts
 * itself every intervalMs while enabled.
 */
package cn.mibetia.util;

class TimerTick implements Runnable {
	final RepeatingTimer owner;
	public boolean enabled;

	TimerTick(RepeatingTimer owner) {
		this.owner = owner;
		this.enabled = true;
	}

	/**
	 * 未超过次数时回调，并按间隔重新调度
	 */
	@Override
	public void run() {

		// After the count is reached it keeps reposting without calling onTick until stop clears
		// enabled.
		if (enabled && owner.ticksDone++ < owner.repeatCount)
			this.owner.onTick(owner);

		// Removing first leaves at most one pending post.
		this.owner.handler.removeCallbacks(this);
		if (enabled)
			this.owner.handler.postDelayed(this, owner.intervalMs);
	}

}
