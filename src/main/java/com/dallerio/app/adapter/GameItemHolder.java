/*
 * Binds one game row to its views and sends taps back to the owning adapter. The constructor finds
 * every child view once and registers this holder as the click listener for the action button, the
 * expand toggle and the five bottom buttons. bind fills the row and tags each button with the
 * item, then calls updateButtons. updateButtons can also run alone to refresh the download state.
 * onClick reads the tag back: the toggle flips the adapter's shared expanded array, and every
 * other button passes its GameInfo to the adapter's callback.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.mibetia.util.FileUtils;
import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.model.GameCounts;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.view.RoundProgressBar;

public class GameItemHolder implements View.OnClickListener {
	/**
	 * Shared owner that supplies context, image options, the click callback and the expanded
	 * flags, which every holder of the list reads and writes.
	 */
	final GameListAdapter adapter;

	TextView indexText;
	private ImageView iconView;
	private View giftPacketFlag;
	private TextView actionButton;
	private TextView nameText;
	private TextView attentionBadge;
	View expandToggle;

	private TextView contentText;
	private TextView remarkText;
	private LinearLayout downloadProgressLayout;
	RoundProgressBar downloadProgressBar;
	private TextView downloadProgressText;

	LinearLayout expandableLayout;
	private LinearLayout prefectureButton;
	private LinearLayout giftButton;
	private LinearLayout raidersButton;
	private LinearLayout bbsButton;
	private LinearLayout uninstallButton;

	private View prefectureIcon;
	private View giftIcon;
	private View raidersIcon;
	private View bbsIcon;
	private View uninstallIcon;
	private TextView prefectureText;
	private TextView giftText;
	private TextView raidersText;
	private TextView bbsText;
	private TextView uninstallText;

	/**
	 * Item from the last bind; null until then, and updateButtons does nothing while it is null.
	 */
	private GameInfo currentItem;

	public GameItemHolder(GameListAdapter adapter, View view) {
		this.adapter = adapter;

		indexText = (TextView) view.findViewById(R.id.item_index);
		iconView = (ImageView) view.findViewById(R.id.item_icon);
		giftPacketFlag = view.findViewById(R.id.item_has_giftpacket);
		actionButton = (TextView) view.findViewById(R.id.item_btn);
		nameText = (TextView) view.findViewById(R.id.item_name);
		attentionBadge = (TextView) view.findViewById(R.id.item_has_attention);
		expandToggle = view.findViewById(R.id.item_expandable_toggle_btn);
		contentText = (TextView) view.findViewById(R.id.item_content);
		remarkText = (TextView) view.findViewById(R.id.item_remark);
		downloadProgressLayout = (LinearLayout) view.findViewById(R.id.item_download_progress_layout);
		downloadProgressBar = (RoundProgressBar) view.findViewById(R.id.item_download_progress_bar);
		// A max of 100 makes the progress value a plain percent; the bar starts full until
		// updateButtons sets the real share.
		downloadProgressBar.setMax(100.0F);
		downloadProgressBar.setProgress(100.0F);
		downloadProgressBar.setRoundColor(R.color.public_color_progress_backgroup).setProgressColor(R.color.public_main_color_blue);
		downloadProgressText = (TextView) view.findViewById(R.id.item_download_progress_text);

		expandableLayout = (LinearLayout) view.findViewById(R.id.item_expandable_layout);
		prefectureButton = (LinearLayout) view.findViewById(R.id.item_btn_prefecture);
		giftButton = (LinearLayout) view.findViewById(R.id.item_btn_gift);
		raidersButton = (LinearLayout) view.findViewById(R.id.item_btn_raiders);
		bbsButton = (LinearLayout) view.findViewById(R.id.item_btn_bbs);
		uninstallButton = (LinearLayout) view.findViewById(R.id.item_btn_uninstall);

		prefectureIcon = view.findViewById(R.id.item_btn_prefecture_icon);
		giftIcon = view.findViewById(R.id.item_btn_gift_icon);
		raidersIcon = view.findViewById(R.id.item_btn_raiders_icon);
		bbsIcon = view.findViewById(R.id.item_btn_bbs_icon);
		uninstallIcon = view.findViewById(R.id.item_btn_uninstall_icon);
		prefectureText = (TextView) view.findViewById(R.id.item_btn_prefecture_txt);
		giftText = (TextView) view.findViewById(R.id.item_btn_gift_txt);
		raidersText = (TextView) view.findViewById(R.id.item_btn_raiders_txt);
		bbsText = (TextView) view.findViewById(R.id.item_btn_bbs_txt);
		uninstallText = (TextView) view.findViewById(R.id.item_btn_uninstall_txt);

		actionButton.setOnClickListener(this);
		expandToggle.setOnClickListener(this);
		prefectureButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		raidersButton.setOnClickListener(this);
		bbsButton.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
	}

	public void bind(GameInfo item) {
		currentItem = item;
		// A null item clears currentItem but leaves every view as it was, so a reused row keeps
		// showing the previous game.
		if (currentItem != null) {
			ImageLoader.getInstance().displayImage(item.getIcon(), iconView, adapter.imageOptions);
			nameText.setText(item.getAppName());

			Resources res = adapter.context.getResources();
			// updateButtons restores this same string when no download is running, so both places
			// must use the same resource and arguments.
			contentText.setText(res.getString(R.string.public_delimiter, item.getDownloadNums(), item.getPackageSize()));
			remarkText.setText(item.getRemark());

			// 礼包
			giftPacketFlag.setVisibility(item.isGiftPack() ? View.VISIBLE : View.GONE);

			// 关注
			attentionBadge.setVisibility(item.isFollow() ? View.VISIBLE : View.GONE);

			// The item travels in each button's tag, so onClick knows which game was tapped
			// without a position; the expand toggle is not tagged here.
			actionButton.setTag(item);
			prefectureButton.setTag(item);
			giftButton.setTag(item);
			raidersButton.setTag(item);
			bbsButton.setTag(item);
			uninstallButton.setTag(item);

			// When the counts are null, the gift, raiders and bbs buttons are not touched and keep
			// whatever icon, color and clickable state the row had before.
			GameCounts nums = item.getNums();
			if (nums != null) {
				// 礼包
				if (StringUtils.isEmpty(nums.getGiftNum())) {
					// An empty count dims the button with the _p icon and a fixed color in place
					// of the color state list, and setClickable(false) keeps taps from reaching
					// onClick.
					giftIcon.setBackgroundResource(R.drawable.ic_gift_p);
					giftText.setTextColor(Color.parseColor("#80ffffff"));
					giftButton.setClickable(false);
				} else {
					giftIcon.setBackgroundResource(R.drawable.ic_gift);
					giftText.setTextColor(giftText.getContext().getResources().getColorStateList(R.drawable.txt_color_game_list_bottom_btn));
					giftButton.setClickable(true);
				}

				// 攻略
				if (StringUtils.isEmpty(nums.getGlNum())) {
					raidersIcon.setBackgroundResource(R.drawable.ic_raiders_p);
					raidersText.setTextColor(Color.parseColor("#80ffffff"));
					raidersButton.setClickable(false);
				} else {
					raidersIcon.setBackgroundResource(R.drawable.ic_raiders);
					raidersText.setTextColor(raidersText.getContext().getResources().getColorStateList(R.drawable.txt_color_game_list_bottom_btn));
					raidersButton.setClickable(true);
				}

				// 论坛
				if (StringUtils.isEmpty(nums.getBbsNum())) {
					bbsIcon.setBackgroundResource(R.drawable.ic_bbs_p);
					bbsText.setTextColor(Color.parseColor("#80ffffff"));
					bbsButton.setClickable(false);
				} else {
					bbsIcon.setBackgroundResource(R.drawable.ic_bbs);
					bbsText.setTextColor(bbsText.getContext().getResources().getColorStateList(R.drawable.txt_color_game_list_bottom_btn));
					bbsButton.setClickable(true);
				}
			}

			// 卸载
			if (!StringUtils.isEmpty(item.getOldGameVer()) && !StringUtils.isEmpty(item.getPackageName())) {
				// Uninstall is enabled only when both the old game version and the package name
				// are non-empty.
				uninstallIcon.setBackgroundResource(R.drawable.ic_uninstall);
				uninstallText.setTextColor(uninstallText.getContext().getResources().getColorStateList(R.drawable.txt_color_game_list_bottom_btn));
				uninstallButton.setClickable(true);
			} else {
				uninstallIcon.setBackgroundResource(R.drawable.ic_uninstall_p);
				uninstallText.setTextColor(Color.parseColor("#80ffffff"));
				uninstallButton.setClickable(false);
			}

			// Runs last so the download state can override contentText and the remark visibility
			// set above.
			updateButtons(adapter.context);
		}
	}

	/**
	 * Recomputes the action button and the progress area from the status checkGameStatus reports
	 * now; since it is public, it can refresh a bound row without a full bind.
	 */
	public void updateButtons(Context context) {
		if (currentItem != null) {
			int status = GameDownloadHelper.checkGameStatus(context, currentItem);
			Resources res = context.getResources();

			// A status outside 0 to 4 leaves the button as it was, and the status then falls into
			// the branch below that hides progress.
			switch (status) {
			// Status 0 offers pause, and the speed text shows the current network speed with a k/s
			// suffix.
			case 0:
				actionButton.setText("暂停");
				actionButton.setTextColor(Color.WHITE);
				actionButton.setBackgroundResource(R.drawable.bg_public_btn_orange);
				downloadProgressText.setText(currentItem.getDownloadInfo().getNetworkSpeed() + "k/s");
				break;
			case 1:
				actionButton.setText("继续");
				actionButton.setTextColor(Color.WHITE);
				actionButton.setBackgroundResource(R.drawable.bg_public_btn_orange);
				downloadProgressText.setText("0k/s");
				break;
			case 2:
				// Status 2 splits on the item's own status: MODE_3 gets the gray not-open label,
				// and any other value gets the blue install label.
				if (currentItem.getStatus() == GameInfo.MODE_3) {
					actionButton.setText("未开放");
					actionButton.setTextColor(Color.WHITE);
					actionButton.setBackgroundResource(R.drawable.bg_public_btn_gray);
				} else {
					actionButton.setText("安装");
					actionButton.setTextColor(Color.WHITE);
					actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
				}
				break;
			case 3:
				actionButton.setText("打开");
				actionButton.setTextColor(res.getColor(R.color.public_textcolor_gray_dark));
				actionButton.setBackgroundResource(R.drawable.bg_public_btn_gray_gradual);
				break;
			case 4:
				actionButton.setText("升级");
				actionButton.setTextColor(Color.WHITE);
				actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
				break;
			}

			// 0 and 1 mean a download is running or paused
			if (status == 0 || status == 1) {
				// The progress area takes the remark's place, and contentText switches from
				// download count and size to bytes done over total.
				downloadProgressLayout.setVisibility(View.VISIBLE);
				remarkText.setVisibility(View.GONE);

				long cur = currentItem.getDownloadInfo().getDownloadingSize();
				long total = currentItem.getDownloadInfo().getTotalSize();
				// Percent done; a zero total gives 0 rather than dividing by zero. Example: cur
				// 2,500,000 of total 10,000,000 gives 25.0.
				float progress = total != 0 ? (cur * 100f / total) : 0;
				// The int cast truncates, so 33.9 shows as 33 on the bar, whose max is 100.
				downloadProgressBar.setProgress((int) progress);
				contentText.setText(FileUtils.formatSize(cur) + "/" + FileUtils.formatSize(total));
			} else {
				// Restores the idle layout, undoing what the download branch set for this row on
				// an earlier call.
				downloadProgressLayout.setVisibility(View.GONE);
				remarkText.setVisibility(View.VISIBLE);
				contentText.setText(res.getString(R.string.public_delimiter, currentItem.getDownloadNums(), currentItem.getPackageSize()));
			}
		}
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();

		if (view.getId() == R.id.item_expandable_toggle_btn) {
			// The tag counts as a row position only when it is an Integer and the adapter shows
			// toggles; otherwise the tap does nothing.
			if (adapter.showExpandToggle && tag != null && tag instanceof Integer) {
				int position = ((Integer) tag).intValue();
				if (adapter.expanded != null && position >= 0 && position < adapter.expanded.length) {
					adapter.expanded[position] = !adapter.expanded[position];
					// Opening one row closes all the others, while closing a row leaves the rest
					// alone. Example: [false, true, false] with a tap on 2 gives [false, false,
					// true].
					if (adapter.expanded[position]) {
						// 只展开一项
						for (int i = 0; i < adapter.expanded.length; i++) {
							if (i != position) {
								adapter.expanded[i] = false;
							}
						}
					}
					// Redraws every row so the other holders pick up the cleared flags.
					adapter.notifyDataSetChanged();
				}
			}
			// The toggle always returns here and never reaches the callback dispatch.
			return;
		}

		// Other buttons carry the GameInfo set in bind; a null callback turns each such tap into a
		// no-op.
		if (tag != null && tag instanceof GameInfo) {
			GameInfo item = (GameInfo) tag;
			if (adapter.callback != null) {
				if (view.getId() == R.id.item_btn) {
					adapter.callback.onActionClick(item);
				} else if (view.getId() == R.id.item_btn_prefecture) {
					// bind never disables the prefecture button, so once bound it always reaches
					// this call.
					adapter.callback.onPrefectureClick(item);
				} else if (view.getId() == R.id.item_btn_gift) {
					adapter.callback.onGiftClick(item);
				} else if (view.getId() == R.id.item_btn_raiders) {
					adapter.callback.onRaidersClick(item);
				} else if (view.getId() == R.id.item_btn_bbs) {
					adapter.callback.onBbsClick(item);
				} else if (view.getId() == R.id.item_btn_uninstall) {
					adapter.callback.onUninstallClick(item);
				}
			}
		}
	}
}
