/*
 * Polling handler for the end of a scroll: each message compares the view's live offset with the
 * last one stored in the view.
 */
package com.dallerio.app.view;

import android.os.Handler;
import android.os.Message;

/**
 * Follows a StableScrollView after the finger lifts: while the position still changes it reports
 * it and checks again 5 ms later, and stops once the scroll has settled.
 */
class ScrollEndHandler extends Handler {

	final StableScrollView view;

	ScrollEndHandler(StableScrollView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		int scrollY = view.getScrollY();
		if (scrollY != view.scrollY) {
			view.scrollY = scrollY;
			if (view.scrollListener != null) {
				view.scrollListener.onScrollChanged(scrollY);
			}
			// One check that finds no change ends the polling.
			sendMessageDelayed(obtainMessage(), 5);
		}
	}
}
