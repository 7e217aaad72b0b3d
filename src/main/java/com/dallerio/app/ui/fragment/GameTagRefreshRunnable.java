/*
 * Calls refreshTags on the GameTagItemFragment it holds whenever it runs, so posting it defers
 * that fragment's tag load.
 */
package com.dallerio.app.ui.fragment;

/*package*/ class GameTagRefreshRunnable implements Runnable {
	
	/**
	 * Delayed task that triggers the first tag load on the fragment.
	 */
	final GameTagItemFragment outer;
	
	/*package*/ GameTagRefreshRunnable(GameTagItemFragment temple) {
		outer = temple;
	}

	@Override
	public void run() {
		outer.refreshTags();
	}

}
