/*
 * Receives the GameInfo built from a row's bean by DownloadedGameListAdapter.onItemSelected.
 */
package com.dallerio.app.adapter;

import com.dallerio.app.model.GameInfo;

public interface GameSelectListener {

	void onGameSelected(GameInfo info);

}
