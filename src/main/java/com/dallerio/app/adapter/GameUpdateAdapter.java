/*
 * Feeds a list of game updates to a list view, building a GameUpdateViewHolder for each newly
 * inflated row and rebinding it when the row is reused. In check mode each row shows a check box
 * whose state lives in a boolean array indexed by position. Otherwise it shows an action button
 * that reports clicks through the listener. The context comes from the parent in getView, and
 * hasInstalledVersion relies on it.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class GameUpdateAdapter extends BaseAdapter {
  /** 基本数据列表，在构造函数中初始化 */
  private List<DownloadBean> items;
  /** 数据绑定需要的选择项，如果选择是item左侧的CEHCKBOX在此控制 */
  private boolean[] checkedStates = null;
  /** 是否是选择模式，下载页面的处理删除、更新使用此控制 */
  boolean checkMode = false;
  /** 页面框架类，点击事件通过此监听传给父级进行处理 */
  GameActionListener listener;
  /** 上下文对象 */
  Context context;
  /** 图标加载选项，在构造函数中初始化 */
  DisplayImageOptions options = null;

  /**
   * 构造函数，用于传入游戏列表基础数据
   * @param items 基础数据
   * @param listener 点击事件处理
   * @param ever 是否显示行号
   * @param checkMode 是否选择模式
   */
  public GameUpdateAdapter(List<DownloadBean> items, GameActionListener listener, boolean ever, boolean checkMode) {
    // A null list becomes an empty one, so getCount never fails; a non-null list is held as given,
    // so caller changes show after the next refresh.
    this.items = (items == null ? new ArrayList<DownloadBean>() : items);
    this.listener = listener;
    this.showIndex = ever;
    this.checkMode = checkMode;
    if (this.items != null) {
      // One flag per position; toggleItem and refreshCheckState recreate it, all false, whenever
      // its length no longer matches the item count.
      checkedStates = new boolean[getCount()];
    }
    // 初始化图片加载需要的选项，加载时显示图标未加载时的指定图片
    options = new Builder()
        .showImageOnLoading(R.drawable.bg_icon_on_loading)
        .cacheInMemory(true).cacheOnDisk(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
  }

  /**
   * Field initializers run before the constructor body, so the value passed as ever is what
   * remains.
   */
  private boolean showIndex = false;
  /**
   * Returns false and changes nothing outside check mode. Example: three items at
   * [false,false,false], toggling position 1 gives [false,true,false] and redraws; if the list had
   * grown to four, the array is first recreated all false.
   */
  public boolean toggleItem(View v, int position) {
    if (checkMode) {
      if (this.items != null && (this.items != null & this.items.size() > 0)) {
        if (checkedStates == null || this.items.size() != checkedStates.length) {
          checkedStates = new boolean[this.items.size()];
        }
      }
      checkedStates[position] = !checkedStates[position];
      notifyDataSetChanged();
      return true;
    }
    return false;
  }
  
  /**
   * Resizes the selection array like toggleItem when the item count changed, then redraws in
   * either mode.
   */
  public void refreshCheckState() {
    if (checkMode) {
      if (this.items != null && (this.items != null & this.items.size() > 0)) {
        if (checkedStates == null || this.items.size() != checkedStates.length) {
          checkedStates = new boolean[this.items.size()];
        }
      }
    }
    notifyDataSetChanged();
  }
  
  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return getGameInfo(position);
  }

  public DownloadBean getGameInfo(int position) {
    // Out-of-range positions yield null instead of throwing.
    if (position < 0 || position >= getCount()) {
      return null;
    }
    return items.get(position);
  }
  
  /**
   * Returns the live array, so the caller's edits change what rows show.
   */
  public boolean[] getCheckedStates() {
    return checkedStates;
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

    GameUpdateViewHolder viewHolder = null;
    DownloadBean bean = getGameInfo(position);
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.list_item_game_update, parent, false);
      viewHolder = new GameUpdateViewHolder(this, convertView);
      // The holder is stored under a keyed tag because the plain tag is overwritten below with the
      // app id.
      convertView.setTag(R.id.Tag_First, viewHolder);
      // 根据模式做按钮显示
      if(showIndex){
          viewHolder.indexView.setVisibility(View.VISIBLE);
      }else{
          viewHolder.indexView.setVisibility(View.GONE);
      }
      if (checkMode) {
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.actionButton.setVisibility(View.GONE);
      } else {
        viewHolder.checkBox.setVisibility(View.GONE);
        viewHolder.actionButton.setVisibility(View.VISIBLE);
      }
    } else {
      viewHolder = (GameUpdateViewHolder) convertView.getTag(R.id.Tag_First);
    }
    if (checkMode) {
      // Resynced on every bind because a recycled row may carry another position's state.
      viewHolder.checkBox.setChecked(checkedStates[position]);
    }
    if (bean != null) {
      // A row with no game is tagged -1.
      convertView.setTag(bean.getAppId());
    } else {
      convertView.setTag(-1);
    }
    viewHolder.bind(bean);
    return convertView;
  }
  
  boolean hasInstalledVersion(DownloadBean bean) {
    // True only when a finished download with the same final URL has no stored version and its apk
    // file still exists.
    ArrayList<DownloadBean> finishedBeans = DownloadRepository.getInstance(context).getFinished();
    if (finishedBeans != null && finishedBeans.size() > 0) {
      for (DownloadBean downloaded : finishedBeans) {
        if (bean.getFinalUrl().equals(downloaded.getFinalUrl())) {
          if (StringUtils.isEmpty(downloaded.getGameVersion())
              && StorageUtils.hasApk(downloaded.getFinalUrl())) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
