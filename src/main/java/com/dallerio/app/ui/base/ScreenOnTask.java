/*
 * Runs after the delay posted by scheduleScreenOn and reports the app as active only if it is
 * interactive by then.
 */
package com.dallerio.app.ui.base;

import com.dallerio.app.GameBoxApplication;

final class ScreenOnTask implements Runnable {
	final String position;
	ScreenOnTask(String position) {	
		this.position = position;
	}

	@Override
	public void run() {
		if (ActivityStack.isAppInteractive(GameBoxApplication.getInstance())) {
			ActivityStack.reportScreenState(GameBoxApplication.getInstance(), true, position);
		}
	}

}
