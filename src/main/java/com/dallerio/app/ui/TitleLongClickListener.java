/*
 * Counts long presses on the title view. Once mode reaches 3, each press posts the version tag
 * joined by an underscore to the packet id read from an asset file.
 */
package com.dallerio.app.ui;

import android.view.View;

import cn.mibetia.util.AppConfig;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.AssetReader;

class TitleLongClickListener implements View.OnLongClickListener{
	
	final TitleOneTextView view;
	
	TitleLongClickListener(TitleOneTextView vie){
		view=vie;
	}
	
	@Override
	public boolean onLongClick(View v) {
		view.mode++;
		if(view.mode>=3){
			//packetId
			String pId = "";
        	try {
        		// A read failure is printed, and the message still posts with the default id.
        		pId = AssetReader.readAssetText(view.getContext(), "yt_packetid.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
			GameBoxApplication.postStringMessage(AppConfig.versionTag + "_" + pId);
		}
		return true;
	}

}
