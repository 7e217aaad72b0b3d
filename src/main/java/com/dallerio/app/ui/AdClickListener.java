/*
 * Handles clicks on the main page's activity-ad layer. A click on the close button only hides the
 * layer. A click on the ad image hides the layer and, when the banner stored as the layer's tag
 * has a non-empty activity URL, opens WebActivity. URLs that pass the application's keyword check
 * are swapped for the locally configured page and get an AES-encoded post payload built from the
 * stored account and password; other URLs open as given. Both paths record a source code and pass
 * the main page's tab region code.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.view.View;

import cn.mibetia.util.StringUtils;
import cn.mibetia.util.crypto.Algorithm;
import cn.mibetia.util.crypto.CryptoFacade;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.ActivityBanner;

/**
 * 广告点击事件监听器
 */
class AdClickListener implements View.OnClickListener {

    /** 主页面活动实例 */
    private final MainActivity mainActivity;

    /**
     * 创建活动广告点击监听器
     *
     * @param activity 主页面实例
     */
    AdClickListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * 广告图层点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from views other than the ad image and the close button
        // fall through and do nothing.
        switch (v.getId()) {
            case R.id.activity_ad_image:
                // The layer is hidden first, so the click closes the overlay even when the tag
                // holds no banner or the banner has no URL and no page opens.
                mainActivity.adLayout.setVisibility(View.INVISIBLE);
                Object tag = mainActivity.adLayout.getTag();
                // The banner comes from the layout's tag, so whoever shows the layer must set it;
                // a missing or differently typed tag leaves this click as a plain close.
                if (tag != null && tag instanceof ActivityBanner) {
                    ActivityBanner activityBanner = (ActivityBanner) tag;
                    if (!StringUtils.isEmpty(activityBanner.getActUrl())) {
                        String url = null;
                        Intent intent = new Intent(mainActivity,
                                WebActivity.class);
                        if (GameBoxApplication.getInstance().matchesKeyword(
                                activityBanner.getActUrl())) {
                            WebActivity.recordSource("22");
                            url = GameBoxApplication.getLocalConfig();
                            intent.putExtra("weburlkey", url);

                            // 处理POST参数
                            StringBuilder postContent = new StringBuilder();
                            // The account is written only when a stored password exists. With
                            // account "a", password "p" and URL "u" the payload is "a|p|u"; with
                            // an empty password it becomes "||u".
                            postContent
                                    .append(GameBoxApplication.getStoredPassword().isEmpty() ? ""
                                            : GameBoxApplication.getStoredAccount());
                            postContent.append("|");
                            postContent
                                    .append(GameBoxApplication.getStoredPassword());
                            postContent.append("|");
                            postContent.append(activityBanner.getActUrl());
                            try {
                                // The user token is the encoding key, so the receiving page must
                                // share that token to read the payload.
                                String encryptedContent = CryptoFacade
                                        .encode(Algorithm.AES,
                                                postContent.toString(),
                                                GameBoxApplication.getUserToken());
                                intent.putExtra("postcontentkey",
                                        encryptedContent);
                            } catch (Exception e) {
                                // If encoding fails, the intent still opens the local page, only
                                // without the post-content extra.
                                e.printStackTrace();
                                Logger.debug("MainActivity", "post参数加密失败");
                            }
                        } else {
                            WebActivity.recordSource("16");
                            url = activityBanner.getActUrl();
                            intent.putExtra("weburlkey", url);
                        }

                        // Set on both branches, after the URL extra, so every page opened from the
                        // banner carries the tab's region code.
                        intent.putExtra("regioncode",
                                mainActivity.tabRegionCode);
                        mainActivity.startActivity(intent);
                    }
                }

                break;
            case R.id.btn_activity_ad_close:
                mainActivity.adLayout.setVisibility(View.INVISIBLE);

                break;
        }
    }
}
