/*
 * Runs after the delay posted by scheduleScreenOff and reports the app as inactive only if it is
 * no longer interactive by then.
 */
package com.dallerio.app.ui.base;

import com.dallerio.app.GameBoxApplication;

final class ScreenOffTask implements Runnable {
	final String position;
	ScreenOffTask(String position) {		
		this.position = position;
	}

	@Override
	public void run() {
		if (!ActivityStack.isAppInteractive(GameBoxApplication.getInstance())) {
			ActivityStack.reportScreenState(GameBoxApplication.getInstance(), false, position);
		}
	}

}
