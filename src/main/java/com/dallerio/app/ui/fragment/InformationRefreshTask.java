/*
 * Runnable that InformationFragment.onResume posts with a 300 ms delay; it calls
 * requestIntegralInfo only while the fragment still has an activity and a view.
 */
package com.dallerio.app.ui.fragment;

class InformationRefreshTask implements Runnable {
         final InformationFragment informationFragment;
	     InformationRefreshTask(InformationFragment informationFragment){
	    	 this.informationFragment=informationFragment;
	     }
			@Override
			public void run() {
				if (informationFragment.getActivity() == null || informationFragment.getView() == null) {
					return ;
				}
				informationFragment.requestIntegralInfo();
			}
}
