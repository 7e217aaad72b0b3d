package com.dallerio.app.adapter;

import com.dallerio.app.model.GameInfo;

/**
 * 游戏列表项的按钮监听器
 */
public interface GameItemActionListener {
	/**
	 * 专区按钮点击事件
	 */
	void onPrefectureClick(GameInfo game);
	
	/**
	 * 礼包按钮点击事件
	 */
	void onGiftClick(GameInfo game);
	
	/**
	 * 攻略按钮点击事件
	 */
	void onRaidersClick(GameInfo game);
	
	/**
	 * 游戏论坛按钮点击事件
	 */
	void onBbsClick(GameInfo game);
	
	/**
	 * 卸载按钮点击事件
	 */
	void onUninstallClick(GameInfo game);
}
