/*
 * Callbacks for actions on a game row, each given that row's GameInfo. GameListItemHolder calls
 * all of them except onActionClick from its expandable buttons.
 */
package com.dallerio.app.adapter;

import com.dallerio.app.model.GameInfo;

public interface GameListActionListener {

	public void onActionClick(GameInfo item);

	public void onPrefectureClick(GameInfo item);

	public void onGiftClick(GameInfo item);

	public void onRaidersClick(GameInfo item);

	public void onBbsClick(GameInfo item);

	public void onUninstallClick(GameInfo item);
}
