/*
 * Keyword grid cell showing only the entry's name, used for every position in one-type mode and
 * after the first three otherwise.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.model.AppInfo;

class TextKeywordViewHolder extends KeywordViewHolder {
  final SearchKeywordAdapter adapter;
  /** 显示游戏名称的TextView */
  public TextView keywordView;

  public TextKeywordViewHolder(SearchKeywordAdapter adapter, View container) {
    super(adapter, container);
    this.adapter = adapter;
    keywordView = (TextView) container.findViewById(R.id.search_keyword_text_id);
  }

  @Override
  public void bind(AppInfo keywordInfo) {
    super.bind(keywordInfo);
    // A null entry leaves the previous name in place on a reused cell.
    if (keywordInfo != null) {
      keywordView.setText(keywordInfo.getAppName());
    }
  }
}
