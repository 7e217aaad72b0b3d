/*
 * Caches the views of one gift-pack row and fills them from an AppGiftInfo. The image options and
 * the context used for string resources come from the owning GiftPackListAdapter, so the holder
 * must be built with an adapter whose fields are already set.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.AppGiftInfo;

/**
 * 礼包列表项View Holder
 */
class AppGiftViewHolder {
	final GiftPackListAdapter adapter;

	// 游戏Icon
	private ImageView icon;
	// 游戏名称
	private TextView name;
	// 礼包简介
	private TextView description;

	// 礼包总数
	private TextView totalCount;
	// 礼包新增数量
	private TextView todayCount;

	public AppGiftViewHolder(GiftPackListAdapter adapter, View convertView) {
		this.adapter = adapter;

		// 获取UI
		icon = (ImageView) convertView.findViewById(R.id.item_icon);
		// Each id must exist in the inflated row layout; a missing one leaves its field null and
		// bind fails on it.
		name = (TextView) convertView.findViewById(R.id.item_name);
		description = (TextView) convertView.findViewById(R.id.item_description);
		totalCount = (TextView) convertView.findViewById(R.id.item_total_giftpack);
		todayCount = (TextView) convertView.findViewById(R.id.item_new_giftpack);
	}

	/**
	 * A null pack leaves the recycled row as it was.
	 */
	public void bind(AppGiftInfo giftPack) {
		if (giftPack != null) {
			// 绑定图标
			if (!StringUtils.isEmpty(giftPack.getIcon())) {
				// Visibility is set in both branches because a recycled row may have hidden the
				// icon earlier.
				icon.setVisibility(View.VISIBLE);
				// The icon loads asynchronously with the adapter's shared display options, so the
				// image can appear after bind returns.
				ImageLoader.getInstance().displayImage(
						giftPack.getIcon(), icon, adapter.imageOptions);
			} else {
				icon.setVisibility(View.GONE);
			}

			// 名称
			name.setText(giftPack.getAppName());

			// 礼包总数和今日新增数量
			totalCount.setText(adapter.context.getResources().getString(R.string.string_total_giftpack, giftPack.getTotalGiftNums()));
			// getString with an argument formats the count into the resource string's placeholder,
			// for both the total count and today's new count.
			todayCount.setText(adapter.context.getResources().getString(R.string.string_today_giftpack, giftPack.getTodayGiftNums()));

			// 描述
			description.setText(giftPack.getBestNewGiftName());
		}
	}
}
