/*
 * Backs a keyword grid, holding each keyword as an AppInfo entry and showing at most maxCount of
 * them. When built with ever set, it reports two view types, and the first three positions get an
 * icon cell while the rest are text only. The comma-string constructor always uses one type. Each
 * cell's holder is stored in its tag as the common KeywordViewHolder type and rebound on reuse.
 */
package com.dallerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordAdapter extends BaseAdapter {
  /** 基本数据列表，在构造函数中初始化 */
  private List<AppInfo> keywords = null;
  /** 上下文对象 */
  private Context context;
  /**
   * Upper bound on cells shown; entries beyond it are kept but never displayed.
   */
  private int maxCount;
  private int viewTypeCount = 1;
  /** 图标加载选项，在构造函数中初始化 */
  DisplayImageOptions options = null;

  @Override
  public Object getItem(int position) {
    return getKeywordAt(position);
  }

  /**
   * 构造函数，用于传入关键字数据
   * @param data 以逗号分隔的关键字
   * @param maxCount 最多显示的条数
   */
  public SearchKeywordAdapter(String data, int maxCount) {
    this.maxCount = maxCount;
    // Each comma-separated part becomes one AppInfo built from that part, so "a,b,c" gives three
    // entries; split drops trailing empty parts.
    String[] keywordArray = data.split(",");
    keywords = new ArrayList<AppInfo>();
    for (int i = 0; i < keywordArray.length; i++) {
      keywords.add(new AppInfo(0, keywordArray[i], ""));
    }
    // 初始化图片加载需要的选项，加载时显示图标未加载时的指定图片
    this.options = new Builder()
        .showImageOnLoading(R.drawable.bg_icon_on_loading)
        .cacheInMemory(true).cacheOnDisk(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
  }

  /**
   * 构造函数，用于传入游戏列表数据
   * @param keywords 基础数据列表
   */
  public SearchKeywordAdapter(List<AppInfo> keywords, int maxCount, boolean ever) {
    this.maxCount = maxCount;
    this.keywords = new ArrayList<AppInfo>();
    // The caller's list is held as given, not copied.
    this.keywords = (keywords == null ? new ArrayList<AppInfo>() : keywords);
    this.viewTypeCount = ever ? 2 : 1;
    // 初始化图片加载需要的选项，加载时显示图标未加载时的指定图片
    this.options = new Builder()
        .showImageOnLoading(R.drawable.bg_icon_on_loading)
        .cacheInMemory(true).cacheOnDisk(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
  }

  /**
   * 设置关键字
   * @param keywordsStr 以逗号分隔的关键字
   */
  public void setKeywords(String keywordsStr) {
    // Replaces the entries in place without redrawing; the grid shows them only after
    // notifyDataSetChanged.
    String[] keywordArray = keywordsStr.split(",");
    if (keywords == null) {
      keywords = new ArrayList<AppInfo>();
    }
    keywords.clear();
    for (int i = 0; i < keywordArray.length; i++) {
      keywords.add(new AppInfo(0, keywordArray[i], ""));
    }
  }

  @Override
  public int getCount() {
    // Example: 12 entries with maxCount 8 gives 8; 5 entries gives 5.
    return keywords.size() > maxCount ? maxCount : keywords.size();
  }

  /**
   * 根据列表的角标获取实体对象
   * @param position 数据角标位置
   * @return 返回实体对象
   */
  public AppInfo getKeywordAt(int position) {
    // Bounded by getCount, so positions at or past maxCount return null even when an entry exists
    // there.
    if (position < 0 || position >= getCount()) {
      return null;
    }
    return keywords.get(position);
  }

  @Override
  public int getItemViewType(int position) {
    // Example with two types: positions 0, 1 and 2 return 0 for an icon cell, and position 3
    // onward returns 1.
    if (getViewTypeCount() == 2 && position < 3) {
      return 0; // 有icon 和 名称
    } else {
      return 1; // 只有名称
    }
  }

  @Override
  public int getViewTypeCount() {
    return viewTypeCount;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (context == null) {
      context = parent.getContext();
    }

    KeywordViewHolder viewHolder = null;
    if (convertView == null) {
      if (getItemViewType(position) == 0) {
        convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_search_keyword_has_icon, null);
        viewHolder = new IconKeywordViewHolder(this, convertView);
      } else {
        convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_search_keyword_has_no_icon, null);
        viewHolder = new TextKeywordViewHolder(this, convertView);
      }
      convertView.setTag(viewHolder);
    } else {
      // The tag may hold either subtype; recycled views come from the pool for this position's
      // view type, so bind reaches the matching one.
      viewHolder = (KeywordViewHolder) convertView.getTag();
    }
    viewHolder.bind(getKeywordAt(position));
    return convertView;
  }
}
