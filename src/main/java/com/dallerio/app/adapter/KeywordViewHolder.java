/*
 * Common base type for keyword cells, so getView can read either subtype back from the tag; its
 * bind does nothing.
 */
package com.dallerio.app.adapter;

import android.view.View;

import com.dallerio.app.model.AppInfo;

class KeywordViewHolder {
  final SearchKeywordAdapter adapter;

  public KeywordViewHolder(SearchKeywordAdapter adapter, View container) {
    this.adapter = adapter;
  }

  public void bind(AppInfo info) {
  }
}
