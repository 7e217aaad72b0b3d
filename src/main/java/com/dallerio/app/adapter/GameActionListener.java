/*
 * Callback through which update list rows hand a clicked game to their host.
 */
package com.dallerio.app.adapter;

import com.dallerio.download.manager.DownloadBean;

public interface GameActionListener {

  /**
   * 列表项操作按钮被点击时回调
   * @param info 对应的游戏信息
   */
  public void onActionClick(DownloadBean info);

}
