/*
 * Dismiss callback given to the help tips dialog; on any action it closes the fragment's current
 * tipsDialog, but only if that dialog exists and is still showing.
 */
package com.dallerio.app.ui.fragment;

import android.app.Dialog;

import com.dallerio.app.ui.dialog.DialogDismissCallback;

class InformationDialogListener implements DialogDismissCallback {
	    final InformationFragment informationFragment;
		InformationDialogListener(InformationFragment informationFragment){
			this.informationFragment=informationFragment;
		}
		@Override
		public void onAction(Dialog dialog) {
			   if(informationFragment.tipsDialog!=null&&informationFragment.tipsDialog.isShowing()){
				   informationFragment.tipsDialog.dismiss();
	    	   }
		}
		
}
