/*
 * Shows search suggestions in a list, with one CompletionViewHolder per inflated row, reused
 * through the view's tag. The host sets keyword so each row can color where it appears, and the
 * context is taken from the parent on the first getView.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallerio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联想查询列表项
 */
public class SearchCompletionAdapter extends BaseAdapter {
  /** 需要显示的数据列表，在构造函数中初始化 */
  private List<CompletionItem> items;
  /** 联想查询时文本输入框上的内容，用于做标示展示 */
  String keyword = "";
  /** 上下文对象 */
  Context context;

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  /**
   * 构造函数，用于传入联想列表基础数据
   * @param items 基础数据
   */
  public SearchCompletionAdapter(List<CompletionItem> items) {
    // A null list becomes an empty one; a given list is held, not copied, so later changes show
    // after notifyDataSetChanged.
    this.items = (items == null ? new ArrayList<CompletionItem>() : items);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  /**
   * 根据列表的角标获取实体对象
   * @param position 数据角标位置
   * @return 返回实体对象
   */
  public CompletionItem getItemAt(int position) {
    // Out-of-range positions return null, which the holder shows as an empty row.
    if (position < 0 || position >= getCount()) {

      return null;
    }
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (context == null) {
      context = parent.getContext();
    }
    CompletionViewHolder viewHolder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_completion, parent, false);

      viewHolder = new CompletionViewHolder(this, convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (CompletionViewHolder) convertView.getTag();
    }
    // Rebinding on every call picks up the keyword as it is now, so rows bound before a keyword
    // change keep the old highlight.
    viewHolder.bind(getItemAt(position));
    return convertView;
  }

}
