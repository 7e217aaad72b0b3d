/*
 * Fills one update row from a DownloadBean: icon, name, size, current version, newest version and
 * an action button whose label depends on whether the apk file is already on storage. bind reads
 * the adapter's shared options, context and check mode. It also asks the adapter whether a
 * finished download without a version still has its apk, and if so shows a tip and strikes through
 * the size. The game is stored on the button's tag so onClick can pass it to the adapter's
 * listener.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.StorageUtils;

public class GameUpdateViewHolder implements View.OnClickListener {
  /** 列表项进行操作的按钮上的数据，游戏信息的实体对象 */
  private DownloadBean gameInfo;
  final GameUpdateAdapter adapter;

  /** 行号 */
  TextView indexView;
  /** 游戏图标 */
  private ImageView iconView;
  /** 行操作按钮 */
  TextView actionButton;
  /** 游戏名称 */
  private TextView nameView;
  /** 游戏描述 */
  private TextView contentView;
  /** 游戏当前版本 */
  private TextView remarkView;
  /** 当前没下载但对应手机里有较新版本的会有提示 */
  private TextView undownloadTipView;
  /** 游戏更新的最新版本 */
  private TextView newVersionView;
  /** 选择模式下用于标识是否被选择 */
  CheckBox checkBox;
  /** 游戏更新的最新版本左侧箭头 */
  private ImageView versionArrow;

  public GameUpdateViewHolder(GameUpdateAdapter adapter, View container) {
    this.adapter = adapter;
    indexView = (TextView) container.findViewById(R.id.item_index);
    iconView = (ImageView) container.findViewById(R.id.item_icon);
    actionButton = (TextView) container.findViewById(R.id.item_btn);
    nameView = (TextView) container.findViewById(R.id.item_name);
    contentView = (TextView) container.findViewById(R.id.item_content);
    remarkView = (TextView) container.findViewById(R.id.item_remark);
    undownloadTipView = (TextView) container.findViewById(R.id.item_undownload_tip);
    newVersionView = (TextView) container.findViewById(R.id.item_new_version);
    checkBox = (CheckBox) container.findViewById(R.id.checkbox_sel);
    versionArrow = (ImageView) container.findViewById(R.id.item_version_arrow);

    // 给点击按钮绑定事件
    actionButton.setOnClickListener(this);
  }

  /**
   * 为每行数据显示刷新
   * @param info 游戏信息实体
   */
  public void bind(DownloadBean info) {
    // Kept so refreshButton can relabel the button later without a new bind.
    this.gameInfo = info;
    if (info != null) {
      // 填充内容
      ImageLoader.getInstance().displayImage(info.getIconUrl(), iconView, adapter.options);
      nameView.setText(info.getName());
      // The size text is the total size passed through StorageUtils.formatSize.
      contentView.setText(StorageUtils.formatSize(info.getTotalSize()));
      // 解析当前版本的两种情况，如果当前版本不存在则读取apk时提取版本号展示
      remarkView.setText("");
      // A stored version wins; the apk archive is read only when that version is empty and a final
      // URL exists.
      if (!StringUtils.isEmpty(info.getGameVersion())) {
        remarkView.setText("V" + info.getGameVersion());
      } else if (!StringUtils.isEmpty(info.getFinalUrl())) {
        // When no version string is stored, the version name is read from the downloaded apk file.
        // If the archive cannot be parsed, the remark stays empty.
        PackageInfo packageInfo = PackageUtil.getArchivePackageInfo(adapter.context, StorageUtils.getApkPath(info.getFinalUrl()), 1);
        if (packageInfo != null) {
          remarkView.setText("V" + packageInfo.versionName);
        }
      }
      // Outside check mode the newest version from getExtra is shown with its arrow.
      if (!adapter.checkMode) {
        newVersionView.setVisibility(View.VISIBLE);
        versionArrow.setVisibility(View.VISIBLE);
        // 填充更新的最新版本号，显示未下载最新版本标志
        if (adapter.hasInstalledVersion(info)) {
          contentView.setVisibility(View.VISIBLE);
          undownloadTipView.setVisibility(View.VISIBLE);
          undownloadTipView.setText(R.string.update_game_list_free_tip);
          contentView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线 
        } else {
          undownloadTipView.setVisibility(View.GONE);
        }
        newVersionView.setText("V" + info.getExtra());
      } else {
        // 选择模式下隐藏版本信息
        undownloadTipView.setVisibility(View.GONE);
        newVersionView.setVisibility(View.GONE);
        versionArrow.setVisibility(View.GONE);
      }
      // 设置tag数据用于点击事件处理，记录按钮对应的游戏实体
      actionButton.setTag(info);
      // 刷新行操作按钮
      refreshButton(adapter.context);
    }
  }

  /**
   * 刷新更新按钮显示
   */
  public void refreshButton(Context context) {
    // The label is 安装 when StorageUtils.hasApk finds the file for the final URL and 升级 otherwise;
    // the text color and background are the same in both cases.
    if (gameInfo != null) {
      if (StorageUtils.hasApk(gameInfo.getFinalUrl())) {
        actionButton.setText("安装");
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
      } else {    
        // 安装包不存在时显示升级
        actionButton.setText("升级");
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The game comes from the clicked view's tag, not from gameInfo, so the click reports whatever
    // bind last put on that button.
    Object tag = v.getTag();
    if (tag == null || !(tag instanceof DownloadBean)) {
      return;
    }
    DownloadBean gameInfo = (DownloadBean) tag;
    // Clicks are dropped when no listener is set, and only the action button id is forwarded.
    if (adapter.listener != null) {
      switch (v.getId()) {
        case R.id.item_btn:
          adapter.listener.onActionClick(gameInfo);
          break;

        default:
          break;
      }
    }
  }
}
