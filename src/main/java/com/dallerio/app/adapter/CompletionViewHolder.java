/*
 * Binds one suggestion to its row, coloring the first place where the adapter's current keyword
 * appears in the text.
 */
package com.dallerio.app.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dallerio.app.R;

/**
 * 搜索联想列表项的视图
 */
class CompletionViewHolder {
  final SearchCompletionAdapter adapter;

  /** 搜索联想查询列表项显示的文字信息 */
  private TextView nameView;

  public CompletionViewHolder(SearchCompletionAdapter adapter, View container) {
    this.adapter = adapter;
    nameView = (TextView) container.findViewById(R.id.item_name);
  }

  public void bind(CompletionItem item) {
    if (item != null) {
      // A missing text is shown as empty rather than failing.
      String text = item.getText() == null ? "" : item.getText();
      if (text.contains(adapter.keyword)) {
        // Only the first match is colored: for text "abc game" and keyword "game", start is 4 and
        // the span covers 4 to 8.
        int start = text.indexOf(adapter.keyword);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The color is read through the adapter's context, which the adapter sets in getView
        // before any holder is built.
        style.setSpan(
            new ForegroundColorSpan(adapter.context.getResources().getColor(R.color.public_main_color_blue)),
            start, start + adapter.keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(style);
      } else {
        nameView.setText(text);
      }
    } else {
      nameView.setText("");
    }
  }
}
