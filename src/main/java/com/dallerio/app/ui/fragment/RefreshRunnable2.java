package com.dallerio.app.ui.fragment;

/*package*/ class RefreshRunnable2 implements Runnable {
	
	/**
	 * Delayed task that triggers the first tag load on the fragment.
	 */
	final GameTagItemFragment outer;
	
	/*package*/ RefreshRunnable2(GameTagItemFragment temple) {
		outer = temple;
	}

	@Override
	public void run() {
		outer.refreshTags();
	}

}
