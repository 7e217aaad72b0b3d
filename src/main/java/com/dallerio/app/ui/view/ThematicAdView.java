/*
 * Home module that shows the first banner of a thematic ad list as an image, with an optional
 * title and description. Setting the region code starts the list request when the app's primary
 * request state is 1. ThematicAdRequest passes the parsed banners to bindAds, which starts the
 * image load; its listener stores the image ratio back here. A tap reports the click with
 * AdClickRequest and opens the banner's target through PageJumper. The host activity is cast to
 * MainActivity in several places, so it must be one.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cn.mibetia.util.StringUtils;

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
 * 专题广告模块
 */
public class ThematicAdView extends ModuleView implements View.OnClickListener {

    /**
     * Package-private so AdPreDrawListener can read it.
     */
    ImageView adImage;
    private LinearLayout textLayout;
    private TextView titleView, descView;

    /**
     * Holds the last non-empty banner list; only the first entry is displayed and opened on tap.
     */
    private List<AdBanner> items = new ArrayList<AdBanner>();

    /**
     * 当前的归属地区代码
     */
    String replyRegionCode = "0";

    /**
     * Height-to-width ratio of the loaded ad image, written by AdImageLoadListener; 0 means it is
     * not yet known.
     */
    float imageRatio = 0f;
    /**
     * Both flags are cleared at the start of each image bind.
     */
    boolean adReady = false;
    boolean adShown = false;

    /**
     * Shows a loading placeholder, caches in memory and on disk, and decodes in RGB_565 with an
     * integer sample size.
     */
    private DisplayImageOptions displayOptions = new Builder().showImageOnLoading(R.drawable.bg_image_on_loading).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

    public ThematicAdView(Activity activity, ViewGroup parent, int moduleType, int moduleId, String title) {
        super(activity, parent, moduleType, moduleId, title);
        // The whole inflated module view is the click target.
        view = LayoutInflater.from(activity).inflate(R.layout.view_module_thematic_ad, null);
        findViews();
        view.setOnClickListener(this);
    }

    /**
     * 上报广告点击
     *
     * @param adId
     */
    private void reportAdClick(int adId) {
        // Reports with the region code from the last ad reply, not the one sent in the list
        // request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("adimgid", Integer.toString(adId));
        params.put("regioncode", replyRegionCode);
        new AdClickRequest(this, activity, PacketConfig.code110011, params);
    }

    @Override
    public void setRegionCode(String regionCode) {
        super.setRegionCode(regionCode);
        loadAdList();
    }

    private void loadAdList() {
        // Requests the list only when the primary request state is 1. Otherwise it calls
        // MainActivity.checkInitialized(false) and ends this load at once, so the listener is not
        // left waiting.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("modelid", Integer.toString(moduleId));
            params.put("regioncode", regionCode);
            new ThematicAdRequest(this, activity, PacketConfig.code110026, params);
        } else {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.checkInitialized(false);
            finish();
        }
    }

    public void bindAds(List<AdBanner> result) {
        // Nothing is bound without an activity.
        if (activity == null) {
            return;
        }
        // A null or empty result keeps the previous items, so an earlier ad stays on screen.
        if (result != null && result.size() > 0) {
            items.clear();
            items.addAll(result);
            AdBanner item = result.get(0);
            if (!StringUtils.isEmpty(item.getImgUrl())) {
                adImage.setVisibility(View.VISIBLE);
                // Reset per bind, so the ratio and flags from an earlier image cannot carry over
                // before the new load completes.
                adReady = false;
                adShown = false;
                imageRatio = 0f;
                adImage.getViewTreeObserver().addOnPreDrawListener(new AdPreDrawListener(this));
                ImageLoader.getInstance().displayImage(item.getImgUrl(), adImage, displayOptions, new AdImageLoadListener(this));
            } else {
                adImage.setVisibility(View.GONE);
            }
            // Type 107 never shows the text block. Other types show it when the first ad has a
            // title or description, hiding whichever of the two is empty.
            if (moduleType == 107) {
                textLayout.setVisibility(View.GONE);
            } else {
                if (StringUtils.isEmpty(item.getTitle()) && StringUtils.isEmpty(item.getDescription())) {
                    textLayout.setVisibility(View.GONE);
                } else {
                    textLayout.setVisibility(View.VISIBLE);
                    titleView.setText(item.getTitle());
                    descView.setText(item.getDescription());
                    titleView.setVisibility(StringUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
                    descView.setVisibility(StringUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
                }
            }
        }
        // Example: if the first reply has an empty list, items stays empty and the whole module is
        // hidden.
        if (items.size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        adImage = (ImageView) view.findViewById(R.id.module_ad_image);
        textLayout = (LinearLayout) view.findViewById(R.id.module_ad_text_layout);
        titleView = (TextView) view.findViewById(R.id.module_ad_title);
        descView = (TextView) view.findViewById(R.id.module_ad_description);
    }

    @Override
    public void onClick(View v) {
        // The tap is dropped when StartGuard.startOnce() returns false.
        if (!StartGuard.startOnce()) {
            return;
        }
        MainActivity mainActivity = (MainActivity) activity;
        // checkInitialized(true) must return true before any click report or navigation happens.
        if (!mainActivity.checkInitialized(true)) {
            return;
        }
        if (items != null && items.size() > 0) {
            AdBanner ad = items.get(0);
            if (ad != null) {
                // The click is reported before the jump, and both use the same reply region code.
                reportAdClick(ad.getAdImgId());
                PageJumper.jumpToPage(activity, activity instanceof MainActivity ? (MainActivity) activity : null,
                        ad.getTitle(), ad.getToType(), ad.getData(), replyRegionCode);
            }
        }
    }
}
