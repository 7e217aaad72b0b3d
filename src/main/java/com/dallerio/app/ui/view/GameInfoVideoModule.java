/*
 * Home-screen module that shows a game's first video as a cover image with a title and play
 * button, opens GameVideoPlayActivity on a tap, and reports the tap to the server. Setting the
 * region code runs onGameChange, which either fills the views from the first VideoItem or hides
 * the module. It then attaches CoverPreDrawListener and CoverImageLoadListener, which size the
 * cover through the shared package-private fields aspectRatio, sizeApplied and sizeAdjusted. On a
 * tap, WIFI goes straight to the player, while other connected networks go through
 * WifiDownloadTipsDialog and WifiDialogCallback.
 */
package com.dallerio.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.VideoItem;
import com.dallerio.app.ui.GameVideoPlayActivity;
import com.dallerio.app.ui.dialog.WifiDownloadTipsDialog;
import com.dallerio.app.view.beta.RefreshListener;

import java.util.HashMap;
import java.util.Map;

public class GameInfoVideoModule extends ModuleView implements View.OnClickListener,
        RefreshListener {

    private int appId;
    private GameInfo game;
    /**
     * Package-private so the two cover listeners can read its width and replace its layout params.
     */
    ImageView videoImage;
    private ImageButton playButton;
    private TextView titleText;
    private TextView overlayText;
    private DisplayImageOptions imageOptions = null;
    private String picUrl;
    /**
     * Read by WifiDialogCallback when the user confirms playback from the non-WIFI dialog, so it
     * must hold the current video when that dialog is answered.
     */
    String videoUrl;
    String videoTitle;

    /**
     * A value of 0 means no bitmap has loaded yet; CoverImageLoadListener sets it to the bitmap's
     * height divided by its width.
     */
    float aspectRatio = 0f;
    /**
     * sizeApplied becomes true once the real ratio has been applied; sizeAdjusted becomes true
     * once any height, provisional or real, has been set.
     */
    boolean sizeApplied = false;
    boolean sizeAdjusted = false;
    /**
     * Held per instance; each non-WIFI tap replaces it.
     */
    private WifiDownloadTipsDialog wifiTipsDialog;

    @SuppressLint("InflateParams")
    public GameInfoVideoModule(Activity context, ViewGroup parent, int moduleSource, int moduleType, String name, GameInfo gameInfoBean) {
        super(context, parent, moduleSource, moduleType, name);
        Logger.log("ModuleGameInfoVideo", "ModuleGameInfoVideo ---");
        game = gameInfoBean;
        appId = gameInfoBean.getAppId();
        Logger.log("ModuleGameInfoVideo", "appId ===" + appId);
        view = LayoutInflater.from(activity).inflate(
                R.layout.view_module_game_info_video, null);
        // Cover images are cached in memory and on disk, decoded at a power-of-two sample size and
        // stored as RGB_565.
        imageOptions = new Builder()
                .showImageOnLoading(R.drawable.bg_icon_on_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Must run after the layout has been inflated, because findViews looks up children of that
        // view.
        findViews();
    }

    private void findViews() {
        Logger.log("ModuleGameInfoVideo", "findViews ---");
        videoImage = (ImageView) getView().findViewById(R.id.module_item_video_img);
        playButton = (ImageButton) getView().findViewById(R.id.video_play_Btn);
        titleText = (TextView) view.findViewById(R.id.txt_video_title);
        overlayText = (TextView) view.findViewById(R.id.txt_video_bg_overlay);
        videoImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    @Override
    public void setRegionCode(String regionCode) {
        super.setRegionCode(regionCode);
        Logger.log("ModuleGameInfoVideo", "doRefresh ---");
        // Choosing a region is what first fills the module, through loadVideoInfo and
        // onGameChange.
        loadVideoInfo(appId);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onRefresh() {
    }

    private void loadVideoInfo(int appId) {
        Logger.log("ModuleGameInfoVideo", "getVideoInfo ---");
        onGameChange(game);
    }

    /**
     * Can also be called from outside to switch games. A null game, a null or empty video list, or
     * a null first item hides the whole module; only the first video item is ever shown.
     */
    public void onGameChange(GameInfo gameInfoBean) {
        Logger.log("ModuleGameInfoVideo", "onGameBeanChange ---");
        Logger.log("ModuleGameInfoVideo", "game ===" + gameInfoBean);
        game = gameInfoBean;
        if (game != null) {
            if (game.getVideoList() != null && game.getVideoList().size() > 0) {
                if (game.getVideoList().get(0) != null) {
                    picUrl = ((VideoItem) game.getVideoList().get(0)).getPic();
                    videoUrl = ((VideoItem) game.getVideoList().get(0)).getUrl();
                    videoTitle = ((VideoItem) game.getVideoList().get(0)).getTitle();
                    view.setVisibility(View.VISIBLE);
                    titleText.setText(videoTitle);
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setBackgroundResource(R.drawable.bg_round_image_overlay_video);

                    // The pre-draw listener is attached before the image load starts, so it can
                    // set the provisional height while the bitmap is still loading.
                    videoImage.getViewTreeObserver().addOnPreDrawListener(new CoverPreDrawListener(GameInfoVideoModule.this));
                    Logger.log("ModuleGameInfoVideo", "vurl ===" + videoUrl + ",picUrl ===" + picUrl + ",title ===" + videoTitle);
                    ImageLoader.getInstance().displayImage(picUrl, videoImage, imageOptions, new CoverImageLoadListener(GameInfoVideoModule.this));
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
        // finish() runs on every path, whether the module ends up shown or hidden.
        finish();
    }

    @Override
    public void onClick(View v) {
        // A tap rejected by StartGuard.startOnce() returns before anything else, including the
        // play report.
        if (!StartGuard.startOnce()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.module_item_video_img
                || i == R.id.video_play_Btn) {//跳转视频播放
            if (!StringUtils.isEmpty(videoUrl)) {
                // 网络类型：0 无网络，1 WIFI
                if (HttpUtil.getNetworkType(activity) == 0) {
                    if (HttpUtil.getNetworkType(activity) == 0) {
                        GameBoxApplication.postStringMessage("网络不可用，请检查网络设置！");
                    }
                } else if (HttpUtil.getNetworkType(activity) == 1) {
                    Intent it = new Intent();
                    it.putExtra("videourl", videoUrl);
                    it.putExtra("videotitle", videoTitle);
                    it.setClass(activity, GameVideoPlayActivity.class);
                    activity.startActivity(it);
                } else {
                    // Any network type other than 0 or 1 is handled here as a metered connection.
                    // Each such tap builds a new dialog and replaces the stored reference.
                    wifiTipsDialog = null;
                    wifiTipsDialog = new WifiDownloadTipsDialog(activity, "提示", "您处于非WIFI环境，请注意数据流量消耗。", "取消", "继续播放", new WifiDialogCallback(this));
                    wifiTipsDialog.show();
                }
            } else {
                Logger.log("ModuleGameInfoVideo", " video url is null---");
            }
            // Runs for every tap on the cover or play button that passes the guard, whatever the
            // network state and even when videoUrl is empty.
            reportVideoPlay();
        }
    }

    /**
     * Builds a code110044 request with appid, the current videoUrl and type "2". The
     * VideoInfoRequest only logs the response, and no reference to it is kept.
     */
    public void reportVideoPlay() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId + "");
        params.put("videourl", videoUrl);
        params.put("type", "2");
        new VideoInfoRequest(GameInfoVideoModule.this, activity, PacketConfig.code110044, params);
    }

}
