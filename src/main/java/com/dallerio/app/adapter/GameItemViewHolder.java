/*
 * Holds the views of one downloaded-game row and handles its clicks. The constructor finds every
 * child view, sets the round progress bar to 100 of 100, and registers itself on the action
 * button, the expand toggle and five option layouts. bind fills icon, name and version remark from
 * a DownloadBean and tags the clickable views with it. onClick reads those tags: an Integer on the
 * toggle flips that row's flag in the adapter's expandedStates, and a DownloadBean on the action
 * button goes to the adapter's openOrInstall.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.ApkInfo;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.app.view.RoundProgressBar;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.StorageUtils;

public class GameItemViewHolder implements View.OnClickListener {
	TextView index;
	private ImageView icon;
	private TextView name;
	private TextView content;
	private TextView remark;
	private View giftPacketMark;
	private TextView attentionMark;
	private TextView actionButton;
	View expandToggle;
	private TextView prefectureButton;
	private TextView giftButton;
	private TextView uninstallButton;
	private TextView raidersButton;
	private TextView bbsButton;

	private View prefectureIcon;
	private View giftIcon;
	private View raidersIcon;
	private View bbsIcon;
	private View uninstallIcon;
	
	RoundProgressBar progressBar;
	private RelativeLayout progressLayout;
	private LinearLayout prefectureLayout;
	private LinearLayout giftLayout;
	private LinearLayout raidersLayout;
	private LinearLayout bbsLayout;
	private LinearLayout uninstallLayout;
	LinearLayout expandableLayout;

	private TextView progressText;

	/**
	 * Set by every bind, including to null. In that case updateActionButton does nothing, and no
	 * view of the row is updated, so a reused view keeps the previous row's content.
	 */
	private DownloadBean game;
	final DownloadedGameListAdapter adapter;
	
	public GameItemViewHolder(DownloadedGameListAdapter ada, View root) {
		this.adapter = ada;
		index = (TextView) root.findViewById(R.id.item_index);
		icon = (ImageView) root.findViewById(R.id.item_icon);
		name = (TextView) root.findViewById(R.id.item_name);
		content = (TextView) root.findViewById(R.id.item_content);
		remark = (TextView) root.findViewById(R.id.item_remark);

		giftPacketMark = root.findViewById(R.id.item_has_giftpacket);
		attentionMark = (TextView) root.findViewById(R.id.item_has_attention);
		actionButton = (TextView) root.findViewById(R.id.item_btn);

		expandToggle = root.findViewById(R.id.item_expandable_toggle_btn);

		progressLayout = (RelativeLayout) root.findViewById(R.id.item_download_progress_layout);
		progressBar = (RoundProgressBar) root.findViewById(R.id.item_download_progress_bar);
		// The bar is fixed at full; for any bound bean, updateActionButton hides its layout
		// anyway.
		progressBar.setMax((float)100);
		progressBar.setProgress((float)100);
		progressBar.setRoundColor(R.color.public_color_progress_backgroup).setProgressColor(R.color.public_main_color_blue);
		progressText = (TextView) root.findViewById(R.id.item_download_progress_text);

		expandableLayout = (LinearLayout) root.findViewById(R.id.item_expandable_layout);
		prefectureLayout = (LinearLayout) root.findViewById(R.id.item_btn_prefecture);
		giftLayout = (LinearLayout)root.findViewById(R.id.item_btn_gift);
		raidersLayout = (LinearLayout) root.findViewById(R.id.item_btn_raiders);
		bbsLayout = (LinearLayout) root.findViewById(R.id.item_btn_bbs);
		uninstallLayout = (LinearLayout) root.findViewById(R.id.item_btn_uninstall);

		prefectureIcon = root.findViewById(R.id.item_btn_prefecture_icon);
		giftIcon = root.findViewById(R.id.item_btn_gift_icon);
		raidersIcon = root.findViewById(R.id.item_btn_raiders_icon);
		bbsIcon = root.findViewById(R.id.item_btn_bbs_icon);
		uninstallIcon = root.findViewById(R.id.item_btn_uninstall_icon);

		prefectureButton = (TextView) root.findViewById(R.id.item_btn_prefecture_txt);
		giftButton = (TextView) root.findViewById(R.id.item_btn_gift_txt);
		raidersButton = (TextView)root.findViewById(R.id.item_btn_raiders_txt);
		bbsButton = (TextView) root.findViewById(R.id.item_btn_bbs_txt);
		uninstallButton = (TextView) root.findViewById(R.id.item_btn_uninstall_txt);

		actionButton.setOnClickListener(this);

		expandToggle.setOnClickListener(this);

		prefectureLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
		raidersLayout.setOnClickListener(this);
		bbsLayout.setOnClickListener(this);
        uninstallLayout.setOnClickListener(this);
        
	}

	public void bind(DownloadBean bean) {

		game = bean;
		
		if (bean != null) {
			// Loading image
			
			ImageLoader.getInstance().displayImage(bean.getIconUrl(), icon, adapter.imageOptions);
			
			name.setText(bean.getName());
			adapter.context.getResources();
			content.setText(StorageUtils.formatSize(bean.getTotalSize()));
			// The size text is filled in but the view stays hidden.
			content.setVisibility(View.GONE);
			
			// The remark shows the bean's game version when present, so "1.2" shows "V1.2".
			// Otherwise it shows the installed version of the apk's package. With neither, the
			// remark keeps its previous text.
			if (!StringUtils.isEmpty(bean.getGameVersion())) {
				remark.setText("V" + bean.getGameVersion());
			} else if (!StringUtils.isEmpty(bean.getFinalUrl())) {
				ApkInfo apkInfo = PackageUtil.getApkInfo(
						GameBoxApplication.getInstance(),
						StorageUtils.getApkPath(bean.getFinalUrl()));
				if (apkInfo != null) {
					try {

						// If the package is not found, the stack trace is printed and the remark
						// is left unchanged.
						PackageInfo pInfo = PackageUtil.getInstalledPackageInfo(
								adapter.context, apkInfo.packageName, 0);

						if (pInfo != null) {
							remark.setText("V" + pInfo.versionName);
						}

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

				}
			}

			giftPacketMark.setVisibility(View.GONE);

			attentionMark.setVisibility(View.GONE);

			// These tags are what onClick later reads back as a DownloadBean.
			actionButton.setTag(bean);
			prefectureLayout.setTag(bean);
			giftLayout.setTag(bean);
			raidersLayout.setTag(bean);
			bbsLayout.setTag(bean);
			uninstallLayout.setTag(bean);

			updateActionButton(adapter.context);
		}
	}
	
	/**
	 * The button reads "安装" only when the bean is not silent, its apk exists and
	 * isInstalledVersionAtLeast is false. Every other bound bean gets "打开". Both labels use the
	 * same blue style.
	 */
	public void updateActionButton(Context context){
		
		if(game != null)
		{
			if(!game.isSilent() && StorageUtils.hasApk(game.getFinalUrl()))
			{
				if (PackageUtil.isInstalledVersionAtLeast(context,
						StorageUtils.getApkPath(game.getFinalUrl()))) {
					actionButton.setText("打开");
					actionButton.setTextColor(actionButton.getContext()
							.getResources()
							.getColorStateList(R.drawable.txt_color_public_btn_blue));
					actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue_stroke);
				} else {
					actionButton.setText("安装");
					actionButton.setTextColor(actionButton.getContext()
							.getResources()
							.getColorStateList(R.drawable.txt_color_public_btn_blue));
					actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue_stroke);
				}
			}else
			{
				actionButton.setText("打开");
				actionButton.setTextColor(actionButton.getContext()
						.getResources()
						.getColorStateList(R.drawable.txt_color_public_btn_blue));
				actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue_stroke);
			}
			progressLayout.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();

		switch (v.getId()) {
		case R.id.item_expandable_toggle_btn:
			// The tag is the position set in getView. Opening a row closes all others, so at most
			// one row is open, while closing clears only that row. For example, [F,T,F] with row 2
			// tapped becomes [F,F,T], and tapping row 2 again gives [F,F,F].
			if (adapter.expandable && tag != null && tag instanceof Integer) {
				int position = (Integer) tag;
				if (adapter.expandedStates != null && position >= 0
						&& position < adapter.expandedStates.length) {
					adapter.expandedStates[position] = !adapter.expandedStates[position];
					if (adapter.expandedStates[position]) {
						for (int i = 0; i < adapter.expandedStates.length; i++) {
							if (i != position) {
								adapter.expandedStates[i] = false;
							}
						}
					}
					// Re-runs getView so every visible row picks up the new flags.
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}

		// The toggle's Integer tag never reaches this branch. openOrInstall runs only for the
		// action button, and only when the adapter has a listener.
		if (tag != null && tag instanceof DownloadBean) {
			DownloadBean game = (DownloadBean) tag;

			if (adapter.listener != null) {
				switch (v.getId()) {
				
				case R.id.item_btn:				
					adapter.openOrInstall(game);					
					break;
				}
			}
		}
	}

}
