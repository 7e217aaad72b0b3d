/*
 * Module showing up to four games with their gift pack counts. Setting a region code sends packet
 * code110026 with the module id and region through GiftPackGridCallback, but only while the
 * primary request state is 1. showGiftPacks takes a list, fills the slots and tags each slot's
 * parent layout with its AppGiftInfo. A click on a slot opens GiftPackListActivity for that game,
 * and the footer's more button opens GameGiftPackListActivity for the module.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.AppGiftInfo;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.GameGiftPackListActivity;
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼包列表模块
 */
public class GiftPackGridModuleView extends ModuleView implements View.OnClickListener {

	/**
	 * The four per-slot arrays below share one index: slot i of each belongs to item view i, as
	 * built in initViews.
	 */
	private View footerView;
	private TextView headerTitle;
	/**
	 * Always four entries, fixed in initViews, and every loop over the slots uses this length.
	 */
	private View[] itemViews;
	private ImageView[] iconViews;
	private TextView[] nameViews;
	private TextView[] totalViews;
	private TextView[] todayViews;
	/**
	 * The application context, used for inflation and for string resources.
	 */
	private Context context;
	/**
	 * Holds every pack of the last non-null list, even past the fourth, and its emptiness decides
	 * whether the module shows.
	 */
	private List<AppGiftInfo> giftPacks = new ArrayList<AppGiftInfo>();
	/**
	 * Sent as the region code when opening the list screens from clicks; it stays "0" and is not
	 * updated by setRegionCode.
	 */
	String replyRegionCode = "0";

	/**
	 * Images show a placeholder while loading, are cached in memory and on disk, are scaled down
	 * by an integer sample factor, and are decoded as RGB_565, which takes two bytes per pixel
	 * instead of four.
	 */
	private DisplayImageOptions imageOptions = new Builder()
			.showImageOnLoading(R.drawable.bg_image_on_loading).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Inflates with the application context and no parent, so layout params of the root come from
	 * the layout file alone.
	 */
	public GiftPackGridModuleView(Activity activity, ViewGroup parent,
			int moduleID, int type, String title) {
		super(activity, parent, moduleID, type, title);
		this.context = activity.getApplicationContext();
		view = LayoutInflater.from(context).inflate(
				R.layout.view_module_game_giftpack_grid, null);
		initViews();
		headerTitle.setText(title);
	}

	/**
	 * Click listeners go on each item's parent layout, not the item itself, so onClick matches the
	 * item_game_giftpack_layout ids and reads the tag from that parent.
	 */
	private void initViews() {
		// The four item ids are listed in slot order, so slot 0 shows the first pack.
		itemViews = new View[] { view.findViewById(R.id.item_game_giftpack1),
				view.findViewById(R.id.item_game_giftpack2),
				view.findViewById(R.id.item_game_giftpack3),
				view.findViewById(R.id.item_game_giftpack4) };
		iconViews = new ImageView[itemViews.length];
		nameViews = new TextView[itemViews.length];
		totalViews = new TextView[itemViews.length];
		todayViews = new TextView[itemViews.length];
		for (int i = 0; i < itemViews.length; i++) {
			iconViews[i] = (ImageView) itemViews[i].findViewById(R.id.item_icon);
			nameViews[i] = (TextView) itemViews[i].findViewById(R.id.item_name);
			totalViews[i] = (TextView) itemViews[i]
					.findViewById(R.id.item_total_giftpack);
			todayViews[i] = (TextView) itemViews[i]
					.findViewById(R.id.item_new_giftpack);
			((View) itemViews[i].getParent()).setOnClickListener(this);
		}
		footerView = view.findViewById(R.id.module_footer);
		View headerView = view.findViewById(R.id.module_header);
		headerTitle = (TextView) headerView
				.findViewById(R.id.home_module_header_title);
		footerView.findViewById(R.id.home_module_footer_more)
				.setOnClickListener(this);
		((TextView) footerView.findViewById(R.id.home_module_footer_more_txt))
				.setText(R.string.string_more_giftpack);
	}

	/**
	 * Each region change triggers a fresh request for this module.
	 */
	@Override
	public void setRegionCode(String regionCode) {
		super.setRegionCode(regionCode);
		// Runs after super.setRegionCode, so the request reads regionCode as the superclass leaves
		// it.
		loadGiftPacks();
	}

	/**
	 * Requests only once the primary request state is 1; otherwise it asks the main activity to
	 * check initialization quietly and finishes the module.
	 */
	private void loadGiftPacks() {
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
			Map<String, String> params = new HashMap<String, String>();
			// Both values are sent as strings; for example, module id 7 becomes "7".
			params.put("modelid", Integer.toString(moduleId));
			params.put("regioncode", regionCode);
			// The callback receives this module and the activity, and the instance is not stored.
			new GiftPackGridCallback(this, activity, PacketConfig.code110026, params);
		} else {
			((MainActivity) activity).checkInitialized(false);
			finish();
		}
	}

	/**
	 * Fills at most four slots; unused slots are made INVISIBLE rather than GONE so the grid keeps
	 * its shape. A null list keeps the previous packs, and the whole module hides when no packs
	 * are held.
	 */
	public void showGiftPacks(List<AppGiftInfo> packList) {
		// Example: a list of two packs fills slots 0 and 1 and hides slots 2 and 3, while six
		// packs fill all four slots and keep all six in giftPacks.
		if (packList != null) {
			giftPacks.clear();
			giftPacks.addAll(packList);
			for (int i = 0; i < itemViews.length; i++) {
				if (i < giftPacks.size()) {
					((View) itemViews[i].getParent()).setVisibility(View.VISIBLE);
					AppGiftInfo info = giftPacks.get(i);
					((View) itemViews[i].getParent()).setTag(info);
					ImageLoader.getInstance().displayImage(info.getIcon(), iconViews[i],
							imageOptions);
					nameViews[i].setText(info.getAppName());
					// Each count is formatted into its total or today string resource as the
					// single argument.
					totalViews[i]
							.setText(context.getResources().getString(R.string.string_total_giftpack, info.getTotalGiftNums()));
					todayViews[i]
							.setText(context.getResources().getString(R.string.string_today_giftpack, info.getTodayGiftNums()));
				} else {
					((View) itemViews[i].getParent()).setVisibility(View.INVISIBLE);
				}
			}
		}
		// This check sits outside the null test, so a null list still hides the module when
		// nothing was held before.
		if (giftPacks.size() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * StartGuard throttles repeated taps, and nothing opens until the main activity reports it is
	 * initialized.
	 */
	@Override
	public void onClick(View view) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if (!((MainActivity) activity).checkInitialized(true)) {
			return;
		}
		// view here is the clicked view, which shadows the module's own view field.
		if (view.getId() == R.id.home_module_footer_more) {
			Intent intent = new Intent(activity, GameGiftPackListActivity.class);
			// The footer opens the module's full list, with the module title as topbar title and
			// moduleId as GameGiftPackModuleID.
			intent.putExtra("regioncode", replyRegionCode);
			intent.putExtra("TopbarTitle", title);
			intent.putExtra("GameGiftPackModuleID", moduleId);
			activity.startActivity(intent);
		} else if (view.getId() == R.id.item_game_giftpack_layout1
				|| view.getId() == R.id.item_game_giftpack_layout2
				|| view.getId() == R.id.item_game_giftpack_layout3
				|| view.getId() == R.id.item_game_giftpack_layout4) {
			// The tag is set in showGiftPacks; a slot never filled has no tag and the click does
			// nothing.
			Object obj = view.getTag();
			if (obj != null && obj instanceof AppGiftInfo) {
				AppGiftInfo info = (AppGiftInfo) obj;
				if (info != null) {
					GameInfo mGameInfo = new GameInfo();
					mGameInfo.setAppId(info.getAppId());
					mGameInfo.setAppName(info.getAppName());
					mGameInfo.setIcon(info.getIcon());
					Intent intent = new Intent(activity,
							GiftPackListActivity.class);
					// The list screen receives the pack's app id and name, the tag name "0" and
					// empty search words.
					intent.putExtra("AppID", info.getAppId());
					intent.putExtra("GiftPackTagName", "0");
					intent.putExtra("GiftPackSearchWords", "");
					intent.putExtra("TopbarTitle", info.getAppName());
					intent.putExtra("regioncode", replyRegionCode);
					activity.startActivity(intent);
				}
			}
		}
	}

}
