/*
 * Binds one game row: icon, name, remark, coloured tags, rebate percentage, discount button and an
 * expandable strip of five action buttons. The holder reads image options, context, the expandable
 * flag, the per-position expandedStates array and the item listener from its GameByTagAdapter. It
 * writes back only expandedStates. bind stores the game as currentGame and as the tag of every
 * button, then calls bindDiscount, which reads currentGame. All clicks arrive at the single
 * onClick, which picks the toggle out by view id and sends the other buttons to the listener.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.GameCounts;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameTag;
import com.dallerio.app.view.RoundProgressBar;
import com.dallerio.app.view.TagCloudView;
import com.dallerio.app.view.TagItem;
import com.dallerio.app.view.beta.RoundedDrawable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表项View Holder
 */
public class GameListItemHolder implements View.OnClickListener {
	/**
	 * Shared adapter state; besides context and imageOptions, onClick reads and changes
	 * expandedStates and reads expandable and itemListener.
	 */
	final GameByTagAdapter adapter;

	/**
	 * Set on every bind, even to null; bindDiscount reads it, so after a null bind bindDiscount
	 * does nothing.
	 */
	private GameInfo currentGame;
	
	// 游戏Icon
	private ImageView icon;
	// 游戏名称
	private TextView name;
	// 积分返还比例
	private TextView size;
	// 游戏简介
	private TextView description;
	// 充值/折扣按钮
	private TextView button;
	// 游戏Tag
	private TagCloudView tagCloud;
	// 游戏备注
	private TextView remark;
	
	// 下载中时的进度条
	private View downloadProgressLayout;
	/**
	 * The progress views are set up only in the constructor; bind never changes them.
	 */
	private RoundProgressBar downloadProgressBar;
	private TextView downloadProgressText;

	// 展开/折叠按钮
	View expandToggleButton;
	// 展开部分
	LinearLayout expandableLayout;
	// 专区
	private LinearLayout prefectureButton;
	// 领取礼包
	private LinearLayout giftButton;
	// 攻略
	private LinearLayout raidersButton;
	// 游戏论坛
	private LinearLayout bbsButton;
	// 卸载
	LinearLayout uninstallButton;

	// 专区
	private View prefectureIcon;
	// 领取礼包
	private View giftIcon;
	// 攻略
	private View raidersIcon;
	// 游戏论坛
	private View bbsIcon;
	// 卸载
	private View uninstallIcon;

	// 专区
	private TextView prefectureText;
	// 领取礼包
	private TextView giftText;
	// 攻略
	private TextView raidersText;
	// 游戏论坛
	private TextView bbsText;
	// 卸载
	private TextView uninstallText;

	/**
	 * Binds one list row to a game; all child views are looked up once here and reused across
	 * rebinds.
	 */
	public GameListItemHolder(GameByTagAdapter theAdapter, View convertView) {
		adapter = theAdapter;

		// 获取UI
		icon = (ImageView) convertView.findViewById(R.id.item_icon);
		name = (TextView) convertView.findViewById(R.id.item_name);
		size = (TextView) convertView.findViewById(R.id.item_size);
		description = (TextView) convertView.findViewById(R.id.item_description);
		button = (TextView) convertView.findViewById(R.id.item_btn);
		tagCloud = (TagCloudView) convertView.findViewById(R.id.item_tag_cloud);
		remark = (TextView) convertView.findViewById(R.id.item_remark);
		
		downloadProgressLayout = convertView.findViewById(R.id.item_download_progress_layout);
		downloadProgressBar = (RoundProgressBar) convertView.findViewById(R.id.item_download_progress_bar);
		// Max and progress both start at 100 so the ring shows full until a real download value is
		// set.
		downloadProgressBar.setMax(100.0f);
		// Both values start at 100, so the ring shows as complete until other code changes it.
		downloadProgressBar.setProgress(100.0f);
		downloadProgressBar.setRoundColor(R.color.public_color_progress_backgroup)
				.setProgressColor(R.color.public_main_color_blue);
		downloadProgressText = (TextView) convertView.findViewById(R.id.item_download_progress_text);

		// 获取展开/折叠按钮
		expandToggleButton = convertView
				.findViewById(R.id.item_expandable_toggle_btn);
		expandableLayout = (LinearLayout) convertView
				.findViewById(R.id.item_expandable_layout);

		// 获取展开部分的UI
		prefectureButton = (LinearLayout) convertView
				.findViewById(R.id.item_btn_prefecture);
		giftButton = (LinearLayout) convertView.findViewById(R.id.item_btn_gift);
		raidersButton = (LinearLayout) convertView
				.findViewById(R.id.item_btn_raiders);
		bbsButton = (LinearLayout) convertView.findViewById(R.id.item_btn_bbs);
		uninstallButton = (LinearLayout) convertView
				.findViewById(R.id.item_btn_uninstall);

		prefectureIcon = convertView.findViewById(R.id.item_btn_prefecture_icon);
		giftIcon = convertView.findViewById(R.id.item_btn_gift_icon);
		raidersIcon = convertView.findViewById(R.id.item_btn_raiders_icon);
		bbsIcon = convertView.findViewById(R.id.item_btn_bbs_icon);
		uninstallIcon = convertView.findViewById(R.id.item_btn_uninstall_icon);

		prefectureText = (TextView) convertView
				.findViewById(R.id.item_btn_prefecture_txt);
		giftText = (TextView) convertView.findViewById(R.id.item_btn_gift_txt);
		raidersText = (TextView) convertView
				.findViewById(R.id.item_btn_raiders_txt);
		bbsText = (TextView) convertView.findViewById(R.id.item_btn_bbs_txt);
		uninstallText = (TextView) convertView
				.findViewById(R.id.item_btn_uninstall_txt);

		// 监听按钮点击
		expandToggleButton.setOnClickListener(this);
		// Together with the toggle above, all six clickable views share this holder as their
		// listener; item_btn is not registered here.
		prefectureButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		raidersButton.setOnClickListener(this);
		bbsButton.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
	}

	/**
	 * A null game leaves every view as it was from the previous bind, so a recycled row keeps
	 * stale content.
	 */
	public void bind(GameInfo game) {
		// Stored before the null check, so a null game clears currentGame while the views keep
		// their old content.
		currentGame = game;
		
		if (game != null) {
			// 绑定图标
			if (!StringUtils.isEmpty(game.getIcon())) {
				// Visibility is set in both branches because a recycled row may have hidden the
				// icon for an earlier game.
				icon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						game.getIcon(), icon, adapter.imageOptions);
			} else {
				icon.setVisibility(View.GONE);
			}

			// 名称
			name.setText(game.getAppName());

			// 描述
			description.setText(game.getRemark());

			// The game is stored on each button so onClick can read it from the clicked view
			// rather than from currentGame.
			button.setTag(game);
			
			// Tags from the previous binding are cleared first; without this a recycled row would
			// keep the old game's tags.
			tagCloud.removeAllViews();
			// With null tags the cloud stays empty, because it was cleared just above.
			if (game.getTags() != null) {
				List<TagItem> tags = new ArrayList<TagItem>();
				for (GameTag gameTag: game.getTags()) {
					// A missing tag colour is written back into the GameTag itself, so the model
					// is changed, not only the view.
					if (StringUtils.isEmpty(gameTag.getTagColor())) {
						gameTag.setTagColor("#7dd0ff");
					}
					
					TagItem tagItem = new TagItem();
					tagItem.setName(gameTag.getTagName());
					RoundedDrawable roundedDrawable = null;
					try {
						// Color.parseColor throws IllegalArgumentException on an unparsable
						// string; the catch falls back to the same default colour.
						roundedDrawable = new RoundedDrawable(Color.parseColor(gameTag.getTagColor()), adapter.context.getResources().getDimensionPixelSize(R.dimen.public_btn_bg_shape_radius));
					} catch (IllegalArgumentException e) {
						// 颜色无法解析时使用默认颜色
						roundedDrawable = new RoundedDrawable(Color.parseColor("#7dd0ff"), adapter.context.getResources().getDimensionPixelSize(R.dimen.public_btn_bg_shape_radius));
					}
					// Each tag gets its own RoundedDrawable, so no two tags share a background
					// instance.
					tagItem.setBackground(roundedDrawable);
					
					tags.add(tagItem);
				}
				
				// Called only when getTags is non-null; an empty list is still passed through.
				tagCloud.setTags(tags);
			}

			// 展开部分的按钮点击
			prefectureButton.setTag(game);
			// The prefecture and uninstall buttons never have their clickable state changed here;
			// only gift, raiders and bbs follow the counts below.
			giftButton.setTag(game);
			raidersButton.setTag(game);
			bbsButton.setTag(game);
			uninstallButton.setTag(game);

			// 根据各项数量设置按钮状态
			GameCounts nums = game.getNums();
			// When nums is null the gift, raiders and bbs buttons keep whatever state the recycled
			// row had.
			if (nums != null) {
				// 礼包数量
				if (StringUtils.isEmpty(nums.getGiftNum())) {
					// An empty count greys out the icon and text and disables the button. Any
					// non-empty count, even "0", enables it.
					giftIcon.setBackgroundResource(R.drawable.ic_gift_p);
					giftText.setTextColor(Color.parseColor("#989898"));
					// A disabled button sends no clicks to onClick until a later bind enables it
					// again.
					giftButton.setClickable(false);
				} else {
					giftIcon.setBackgroundResource(R.drawable.ic_gift);
					giftText.setTextColor(giftText.getContext().getResources()
							.getColorStateList(
									R.drawable.txt_color_game_list_bottom_btn));
					giftButton.setClickable(true);
				}

				// 攻略数量
				if (StringUtils.isEmpty(nums.getGlNum())) {
					// Follows the same empty-or-not rule as the gift button, applied to getGlNum.
					raidersIcon.setBackgroundResource(R.drawable.ic_raiders_p);
					raidersText.setTextColor(Color.parseColor("#989898"));
					raidersButton.setClickable(false);
				} else {
					raidersIcon.setBackgroundResource(R.drawable.ic_raiders);
					raidersText
							.setTextColor(raidersText.getContext()
									.getResources()
									.getColorStateList(
											R.drawable.txt_color_game_list_bottom_btn));
					raidersButton.setClickable(true);
				}

				// 游戏论坛
				if (StringUtils.isEmpty(nums.getBbsNum())) {
					// Follows the same empty-or-not rule as the gift button, applied to getBbsNum.
					bbsIcon.setBackgroundResource(R.drawable.ic_bbs_p);
					bbsText.setTextColor(Color.parseColor("#989898"));
					bbsButton.setClickable(false);
				} else {
					bbsIcon.setBackgroundResource(R.drawable.ic_bbs);
					bbsText.setTextColor(bbsText.getContext().getResources()
							.getColorStateList(
									R.drawable.txt_color_game_list_bottom_btn));
					bbsButton.setClickable(true);
				}
			}

			// 绑定充值折扣
			bindDiscount(adapter.context);
		}
	}
	
	/**
	 * Rate and percent are parsed with Float.parseFloat, which throws on null or non-numeric text.
	 */
	public void bindDiscount(Context context) {
		if (currentGame != null) {
			// Both values are parsed again on every call; nothing is cached between binds.
			float discount = Float.parseFloat(currentGame.getRate());
			float discountRate = Float.parseFloat(currentGame.getPercent());
			// A percent at or below 1e-06 is treated as zero and hides the rebate label, avoiding
			// a "0.00%" display.
			if (discountRate <= 1e-06) {
				size.setVisibility(View.GONE);
			} else {
				// Going through String.valueOf avoids the binary float expansion; e.g. percent
				// 0.125 gives "12.5", scaled to "12.50%".
				BigDecimal discountRateBg = new BigDecimal(String.valueOf(discountRate * 100));
				// The formatted percentage is the single argument to the string resource, which is
				// used as a format pattern.
				String rateText = String.format(context.getString(R.string.information_integral_rate), discountRateBg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "%");
				// Shown again explicitly because a recycled row may have hidden the label for an
				// earlier game.
				size.setVisibility(View.VISIBLE);
				size.setText(rateText);
			}
			// A rate of 1.0 or more means no discount and shows the recharge label.
			if (discount >= 1.0) {
				button.setText("充值");
			} else {
				// Rate times ten gives the Chinese "折" notation; e.g. rate 0.85 becomes 8.5, shown
				// as "8.5折".
				BigDecimal disCount = new BigDecimal(String.valueOf(
						discount * 10));
				// Rounds half up to one place; e.g. rate 0.875 gives 8.75, shown as "8.8折".
				button.setText(disCount.setScale(1, BigDecimal.ROUND_HALF_UP)
						.toPlainString() + "折");
			}
			// Text colour and background are reset on every call, so both labels use the same blue
			// outline style whatever the row showed before.
			button.setTextColor(button.getContext().getResources()
					.getColorStateList(
							R.drawable.txt_color_public_btn_blue));
			button.setBackgroundResource(R.drawable.bg_public_btn_blue_stroke);
		}
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();

		// The toggle's tag is the row position, set by the adapter; the other buttons carry the
		// GameInfo instead.
		if (view.getId() == R.id.item_expandable_toggle_btn) {
			// 点击的是展开/折叠按钮
			if (adapter.expandable && tag != null && tag instanceof Integer) {
				// The position comes from the tag the adapter set on the toggle, not from this
				// holder.
				int position = (Integer) tag;
				// A null array or an out-of-range position drops the click, e.g. position 5 with a
				// five-element array.
				if (adapter.expandedStates != null && position >= 0 && position < adapter.expandedStates.length) {
					// Flips the row. Closing a row leaves the others untouched, so every row can
					// end up collapsed.
					adapter.expandedStates[position] = !adapter.expandedStates[position];
					// Opening one row collapses every other, so at most one row is expanded at a
					// time.
					if (adapter.expandedStates[position]) {
						for (int i = 0; i < adapter.expandedStates.length; i++) {
							if (i != position) {
								adapter.expandedStates[i] = false;
							}
						}
					}
					// The whole list is redrawn so every visible row picks up its new expanded
					// state.
					adapter.notifyDataSetChanged();
				}
			}
		} else if (tag != null && tag instanceof GameInfo) {
			// item_btn 的点击不在此处理
			GameInfo game = (GameInfo) tag;
			// Clicks on item_btn are ignored here even though it also carries the game tag.
			if (adapter.itemListener != null && view.getId() != R.id.item_btn) {
				// Dispatches by view id, one listener method per expandable button; a null
				// itemListener drops the click.
				if (view.getId() == R.id.item_btn_prefecture) {
					// 专区
					adapter.itemListener.onPrefectureClick(game);
				} else if (view.getId() == R.id.item_btn_gift) {
					// 领礼包
					adapter.itemListener.onGiftClick(game);
				} else if (view.getId() == R.id.item_btn_raiders) {
					// 攻略
					adapter.itemListener.onRaidersClick(game);
				} else if (view.getId() == R.id.item_btn_bbs) {
					// 游戏论坛
					adapter.itemListener.onBbsClick(game);
				} else if (view.getId() == R.id.item_btn_uninstall) {
					// 卸载
					adapter.itemListener.onUninstallClick(game);
				}
			}
		}
	}
}
