/*
 * Callbacks a game list raises when a row's game is clicked or deleted.
 */
package com.dallerio.app.adapter;

import com.dallerio.app.model.GameInfo;

/**
 * 游戏列表的各点击事件监听器
 *
 */
public interface ItemActionListener {
    void onGameClick(GameInfo game);
    void onGameDelete(GameInfo game);
}
