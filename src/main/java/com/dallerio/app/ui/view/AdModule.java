/*
 * Shows a module of up to six ad banner images for one module id and region, and reports each
 * banner tap before navigating. Setting the region code starts loadAds. If the application's
 * primary request state is 1, it sends a request with modelid and regioncode. Otherwise it asks
 * MainActivity to check initialization and finishes the module. showAds tags each ImageView with
 * its AdBanner, and onClick reads that tag back, so taps act only on slots showAds has filled.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdModule extends ModuleView implements View.OnClickListener {
	ImageView[] adViews;
	private List<AdBanner> ads;
	private Handler handler;
	boolean refreshPending = false;
	private Runnable refreshRunnable = new ImageLoadRunnable(this);
	String replyRegionCode = "0";

	DisplayImageOptions imageOptions = null;

	public AdModule(Activity activity, ViewGroup container, int moduleId,
			int index, String title) {
		super(activity, container, moduleId, index, title);

		// The layout has to be inflated before bindViews, which looks up all six image ids inside
		// it.
		this.view = LayoutInflater.from(this.activity).inflate(
				R.layout.view_module_ad, null);
		imageOptions = new Builder()
				.showImageOnLoading(R.drawable.bg_image_on_loading).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		bindViews();

		for (ImageView view : adViews) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void setRegionCode(String regionCode) {
		super.setRegionCode(regionCode);
		loadAds();
	}

	private void loadAds() {
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("modelid", Integer.toString(moduleId));
			paramsMap.put("regioncode", regionCode);
			new ModuleAdCallback(this, activity, PacketConfig.code110026,
					paramsMap);
		} else {
			((MainActivity) activity).checkInitialized(false);
			finish();
		}
	}

	public void showAds(List<AdBanner> adInfos) {
		if (activity == null)
			return;
		// A null list keeps the previous ads, so the visibility check below reflects the last
		// non-null response.
		if (adInfos != null) {
			ads = adInfos;
			// The bound is the smaller of the list size and 6. Eight banners fill all six slots.
			// Two banners fill slots 0 and 1, and the other slots keep whatever tag they had
			// before.
			for (int i = 0; i < (adInfos.size() >= adViews.length ? adViews.length
					: adInfos.size()); i++) {
				AdBanner banner = adInfos.get(i);
				adViews[i].setTag(banner);
				scheduleRefresh();

			}
		}

		// If the first response is null, ads is still null and the view is hidden.
		if (ads == null || ads.size() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void bindViews() {
		adViews = new ImageView[6];
		adViews[0] = (ImageView) view.findViewById(R.id.ad_img_1);
		adViews[1] = (ImageView) view.findViewById(R.id.ad_img_2);
		adViews[2] = (ImageView) view.findViewById(R.id.ad_img_3);
		adViews[3] = (ImageView) view.findViewById(R.id.ad_img_4);
		adViews[4] = (ImageView) view.findViewById(R.id.ad_img_5);
		adViews[5] = (ImageView) view.findViewById(R.id.ad_img_6);

		View bannerFrameView = (View) adViews[0].getParent();
		bannerFrameView.getViewTreeObserver().addOnPreDrawListener(
				new BannerPreDrawListener(this, bannerFrameView));
	}
	
	 /**
	  * Creates the Handler lazily on the calling thread's Looper. It posts refreshRunnable 500 ms
	  * later only while refreshPending is true, and showAds calls it once per filled slot.
	  */
	 final void scheduleRefresh() {
		 if (handler == null)
		 handler = new Handler();
		 if (refreshPending) {
		 handler.postDelayed(refreshRunnable, 500);
		 }
	 }
	 
	private void loadAdClick(int adimgid) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("adimgid", Integer.toString(adimgid));
		paramsMap.put("regioncode", replyRegionCode);
		new EmptyRequestCallback(this, activity, PacketConfig.code110011,
				paramsMap);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// StartGuard is checked first, so a rejected tap neither reports the click nor navigates.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (!((MainActivity) activity).checkInitialized(true)) {
			return;
		}
		if (tag != null && tag instanceof AdBanner) {
			AdBanner ad = (AdBanner) tag;
			if (ad != null) {
				// The click is reported with the banner's image id and replyRegionCode. PageJumper
				// then opens the banner's target with its title, type, data and the same region
				// code.
				loadAdClick(ad.getAdImgId());

				PageJumper.jumpToPage(
						activity,
						activity instanceof MainActivity ? (MainActivity) activity
								: null, ad.getTitle(), ad.getToType(),
						ad.getData(), replyRegionCode);
			}
		}

	}

}
