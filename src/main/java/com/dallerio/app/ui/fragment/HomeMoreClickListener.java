/*
 * Handles a tap on the "more" footer that HomeFragment adds below list modules: it opens
 * GameListActivity with the fragment's regionCode as the "regioncode" extra.
 */
package com.dallerio.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.dallerio.app.ui.GameListActivity;

class HomeMoreClickListener implements View.OnClickListener {
         final HomeFragment  homeFragment;
	    HomeMoreClickListener(HomeFragment  homeFragment){
	    	 this.homeFragment=homeFragment;
	    }
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(homeFragment.getActivity(),GameListActivity.class);
			intent.putExtra("regioncode", homeFragment.regionCode);
			homeFragment.getActivity().startActivity(intent);
		}
		
}
