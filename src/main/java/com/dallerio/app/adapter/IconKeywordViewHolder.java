/*
 * Keyword grid cell for the first positions of a two-type search keyword adapter, showing the
 * app's icon, loaded with the adapter's shared options, and its name.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.AppInfo;

class IconKeywordViewHolder extends KeywordViewHolder {
  final SearchKeywordAdapter adapter;
  /** 显示游戏图标的ImageView */
  private ImageView iconView;
  /** 游戏名称 */
  private TextView titleView;
  
  public IconKeywordViewHolder(SearchKeywordAdapter adapter, View container) {
    super(adapter, container);
    this.adapter = adapter;
    iconView = (ImageView) container.findViewById(R.id.item_icon);
    titleView = (TextView) container.findViewById(R.id.item_gamename);
  }
  
  @Override
  public void bind(AppInfo info) {
    // The base bind does nothing; icon and name are filled only for a non-null entry, so a null
    // one leaves the cell's old content.
    super.bind(info);
    if (info != null) {
      ImageLoader.getInstance().displayImage(info.getIcon(), iconView, adapter.options);
      titleView.setText(info.getAppName());
    }
  }
}
