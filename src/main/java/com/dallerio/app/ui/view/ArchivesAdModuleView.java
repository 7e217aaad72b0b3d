/*
 * Home-page module that requests ad banners for its module id and region, builds one item view per
 * banner in a vertical layout, and handles clicks on them. Setting the region code calls loadAds.
 * The ModuleAdListCallback response writes lastRegionCode and passes the parsed list to showAds,
 * and finish follows on both reply paths and on the not-ready path. A click reports the banner id
 * through a reply-ignoring request, then passes the banner's target type and data to PageJumper.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.AdBanner;
import com.dallerio.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动快报分区在首页的显示模块
 *
 */
public class ArchivesAdModuleView extends ModuleView implements View.OnClickListener {
	private List<AdBanner> ads = new ArrayList<AdBanner>();
	/**
	 * Region code from the last ad-list reply, "0" until one arrives; both click reports and page
	 * jumps use it.
	 */
	String lastRegionCode = "0";

	//广告栏容器ViewGroup
	ViewGroup container;
	//广告类容器LinearLayout
	private LinearLayout moduleLayout;

	DisplayImageOptions imageOptions = new Builder()
	.showImageOnLoading(R.drawable.bg_image_on_loading) // 预加载的图片
	.cacheInMemory(true) // 是否缓存在内存中
	.cacheOnDisk(true) // 是否缓存到本地
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 缩小模式
	.bitmapConfig(Bitmap.Config.RGB_565) // 图片处理规则
	.build();

	public ArchivesAdModuleView(Activity activity, ViewGroup parent, int moduleId,
			int moduleType, String regionCode) {
		super(activity, parent, moduleId, moduleType, regionCode);
		this.container = parent;
		// attachToRoot is false, so parent only supplies layout params and the module view is not
		// added to it here.
		view = LayoutInflater.from(this.activity)
				.inflate(R.layout.view_module_archives_ad, parent, false);
		initViews();
	}

	@Override
	public void setRegionCode(String regionCode) {
		super.setRegionCode(regionCode);

		loadAds();
	}

	private void loadAds() {
		// The ad list is requested only when the primary request state is 1. Otherwise the
		// activity's initialization check runs and the module finishes at once with no list.
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("modelid", Integer.toString(moduleId));
			params.put("regioncode", this.regionCode);
			// The callback object is not kept; its onSuccess or onFailure updates this module and
			// calls finish.
			new ModuleAdListCallback(this, activity, PacketConfig.code110026, params);
		} else {
			((MainActivity) activity).checkInitialized(false);
			finish();
		}
	}

	private void reportAdClick(int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("adimgid", Integer.toString(id));
		params.put("regioncode", lastRegionCode);

		// The reply is ignored, since EmptyAdRequestCallback does nothing on success or failure.
		new EmptyAdRequestCallback(this, activity, PacketConfig.code110011, params);
	}

	/**
	 * Null items keep the current list and views, but visibility is still set from that list. An
	 * empty list clears every item view and hides the module.
	 */
	public void showAds(List<AdBanner> items) {
		if (this.activity == null) {
			return;
		}

		if (items != null) {
			ads.clear();
			ads.addAll(items);
			// Old item views are removed so a later reply replaces the items rather than appending
			// to them.
			this.moduleLayout.removeAllViews();
			final LayoutInflater inflater = LayoutInflater.from(activity);

			for (int index = 0; index < ads.size(); index++) {
				View ad = createItemView(inflater, ads.get(index), index, ads.size());
				this.moduleLayout.addView(ad);
			}
		}

		if (ads.size() == 0) {
			this.view.setVisibility(View.GONE);
		} else {
			this.view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Vertical padding depends on position. With three image items the first gets bottom padding,
	 * the middle both sides and the last top, while a single image item gets none. Text items pad
	 * only the outer edges of the run: top on the first, bottom on the last, and both when alone.
	 */
	private View createItemView(LayoutInflater inflater, AdBanner banner, int index, int count) {
		View item = inflater.inflate(R.layout.list_item_module_archives_ad, moduleLayout, false);
		ArchivesAdItemHolder holder = new ArchivesAdItemHolder(this, item);
		holder.bind(banner);
		
		int padding = activity.getResources()
				.getDimensionPixelSize(R.dimen.home_module_archives_ad_image_vertical_padding);
		switch (holder.itemType) {
		case IMAGE:
			padding = activity.getResources()
					.getDimensionPixelSize(R.dimen.home_module_archives_ad_image_vertical_padding);
			if (count == 1) {
				holder.itemLayout.setPadding(0, 0, 0, 0);
			} else if (index == 0) {
				holder.itemLayout.setPadding(0, 0, 0, padding);
			} else if (index == count - 1) {
				holder.itemLayout.setPadding(0, padding, 0, 0);
			} else {
				holder.itemLayout.setPadding(0, padding, 0, padding);
			}
			
			break;
		case TEXT:
			padding = activity.getResources()
					.getDimensionPixelSize(R.dimen.home_module_archives_ad_text_vertical_padding);
			if (count == 1) {
				holder.itemLayout.setPadding(0, padding, 0, padding);
			} else if (index == 0) {
				holder.itemLayout.setPadding(0, padding, 0, 0);
			} else if (index == count - 1) {
				holder.itemLayout.setPadding(0, 0, 0, padding);
			} else {
				holder.itemLayout.setPadding(0, 0, 0, 0);
			}
			
			break;
		}
		
		return item;
	}

	private void initViews() {
		moduleLayout = (LinearLayout) this.view.findViewById(R.id.module_layout);
	}

	@Override
	public void onClick(View v) {
		// A false result from StartGuard.startOnce drops the tap.
		if (!StartGuard.startOnce()) {
			return;
		}

		if (!((MainActivity) activity).checkInitialized(true)) {
			return;
		}

		Object objInfo = v.getTag();
		if (objInfo != null && objInfo instanceof AdBanner) {
			final AdBanner bannerAd = (AdBanner) objInfo;
			if (bannerAd != null) {
				// The click is reported before navigating, under the region code of the last
				// ad-list reply.
				reportAdClick(bannerAd.getAdImgId());
				
				MainActivity mainActivity = null;
				// mainActivity stays null for any other host, and PageJumper receives both
				// references.
				if (activity instanceof MainActivity) {
					mainActivity = (MainActivity) activity;
				}
				PageJumper.jumpToPage(activity, mainActivity, bannerAd.getTitle(),
						bannerAd.getToType(), bannerAd.getData(), lastRegionCode);
			}
		}
	}
}
