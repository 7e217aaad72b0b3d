/*
 * Binds one article row: a hot flag, title, description, an optional image loaded with the owning
 * adapter's options, and a month-day date.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.common.DateUtils;
import com.dallerio.app.model.Article;

class NewsViewHolder {
  /** 所属的列表适配器 */
  final ArchiveAdapter adapter;

  private TextView flagView;
  private ImageView imageView;
  /** 标题 */
  private TextView titleView;
  private TextView dateView;
  private TextView descriptionView;


  public NewsViewHolder(ArchiveAdapter adapter, View container) {
    this.adapter = adapter;

    flagView = (TextView) container.findViewById(R.id.item_flag);
    imageView = (ImageView) container.findViewById(R.id.item_img);
    titleView = (TextView) container.findViewById(R.id.item_title);
    dateView = (TextView) container.findViewById(R.id.item_date);
    descriptionView = (TextView) container.findViewById(R.id.item_description);

  }

  /**
   * 为每行数据显示刷新
   * @param article 资讯实体
   */
  public void bind(Article article) {

    // A null article leaves every view as it was.
    if (article != null) {

      // Any flag string containing the letter h shows the hot label.
      if (article.getFlag() != null && article.getFlag().contains("h")) {
        flagView.setVisibility(View.VISIBLE);
        flagView.setText(flagView.getContext().getString(R.string.string_hot));
      } else {
        flagView.setVisibility(View.GONE);
      }

      titleView.setText(article.getTitle());
      descriptionView.setText(article.getDescription());

      // Without an image, the description is hidden when empty so the row shrinks to title and
      // date; with an image, both image and description are shown.
      if (article.getImgUrl().isEmpty()) {
        imageView.setVisibility(View.GONE);
        if (article.getDescription().isEmpty()) {
          descriptionView.setVisibility(View.GONE);
        } else {
          descriptionView.setVisibility(View.VISIBLE);
        }
      } else {
        descriptionView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(article.getImgUrl(), imageView, adapter.options);
      }

      // The MM-dd pattern keeps month and day only; a missing date clears the text so a recycled
      // row does not keep another article's date.
      if (article.getPubDate() != null) {
        dateView.setText(DateUtils.format(article.getPubDate(), "MM-dd"));
      } else {
        dateView.setText("");
      }
    }
  }
}
