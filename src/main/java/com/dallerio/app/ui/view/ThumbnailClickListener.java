/*
 * Opens the photo viewer on the tapped screenshot, passing the whole cut list and the index read
 * from the owner at tap time.
 */
package com.dallerio.app.ui.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dallerio.app.ui.PhotoActivity;

import java.util.ArrayList;

class ThumbnailClickListener implements OnClickListener {

	final ModuleGameInfoThumbnail owner;
	
	ThumbnailClickListener(ModuleGameInfoThumbnail owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, PhotoActivity.class);
		// The cast requires getCutList() to return an ArrayList.
		intent.putStringArrayListExtra("photo", (ArrayList<String>) owner.game.getCutList());
		intent.putExtra("position", owner.position);
		owner.activity.startActivity(intent);
	}
}
