/*
 * Home-screen module that shows up to eight games in a four-by-two grid; each cell has an icon, a
 * name, an install button and a gift-pack badge. setRegionCode starts a request whose
 * GameGridCallback fills the cells through showGames. A GridWidthLayoutListener spreads the
 * columns once their widths are known, and a GridDownloadReceiver refreshes install buttons on
 * download events until release. Each filled cell carries its GameInfo as the tag of its views,
 * and both onClick and the receiver read the game back from those tags.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.fragment.GameTabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置一个只包含8个游戏图标（4X2）的格子列表
 */
public class GameGridModuleView extends ModuleView implements View.OnClickListener {
    /**
     * 游戏列表头信息
     */
    private TextView headerTitle;
    /**
     * 8 项Icon
     */
    ImageView[] iconViews;
    /**
     * 标题列表
     */
    private TextView[] nameViews;
    /**
     * 安装按钮
     */
    TextView[] installViews;
    /**
     * 礼包标识
     */
    private View[] giftPacketIcons;
    /**
     * 游戏信息数据
     */
    List<GameInfo> gameList = new ArrayList<GameInfo>();
    /**
     * 游戏信息图像显示
     */
    private DisplayImageOptions imageOptions = null;
    /**
     * regionCode
     */
    String replyRegionCode = "0";

    /**
     * 内容宽度参考视图（用于调节列间距）
     */
    View contentWidthView;

    /**
     * 标识，判断是否重新调节过列间距
     */
    boolean widthAdjusted = false;

    /**
     * Set to null once it has been unregistered in release, so it is never unregistered twice.
     */
    private DownloadReceiver downloadReceiver;

    /**
     * Inflates the grid layout into the inherited view field before initViews, which looks up
     * every cell inside it. The image options show a placeholder while loading, cache icons in
     * memory and on disk, subsample them and decode them as RGB_565.
     */
    public GameGridModuleView(Activity activity, ViewGroup parent, int moduleId, int moduleType, String title) {
        super(activity, parent, moduleId, moduleType, title);
        // 初始化布局
        view = LayoutInflater.from(this.activity).inflate(R.layout.view_module_game_grid, null);
        // 图像显示
        imageOptions = new Builder().showImageOnLoading(R.drawable.bg_icon_on_loading).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
        // 初始化加载控件
        initViews();
        // headerTitle is only assigned in initViews, so this must follow it.
        headerTitle.setText(title);
        // 调节列间距
        contentWidthView.getViewTreeObserver().addOnPreDrawListener(new GridWidthLayoutListener(this));

        //安装监听
        downloadReceiver = new GridDownloadReceiver(this,activity);
        // Registered at construction so install buttons follow download progress until release
        // unregisters it.
        downloadReceiver.registerReceiver();
    }

    /**
     * 地区请求
     */
    @Override
    public void setRegionCode(String regionCode) {
        // Every region change issues a new request. The grid contents are replaced when the reply
        // arrives.
        super.setRegionCode(regionCode);
        loadGames();
    }

    /**
     * initViews
     */
    private void initViews() {
        View headerView = view.findViewById(R.id.module_header);
        headerTitle = (TextView) headerView.findViewById(R.id.home_module_header_title);
        headerView.findViewById(R.id.module_more).setOnClickListener(this);
        contentWidthView = view.findViewById(R.id.item_content_width_view);

        // The four arrays are parallel: index i in each belongs to the same cell, in the order of
        // the numbered ids. showGames indexes all four by iconViews.length, and the download
        // receiver relies on the same eight entries.
        iconViews = new ImageView[8];
        iconViews[0] = (ImageView) view.findViewById(R.id.item_icon1);
        iconViews[1] = (ImageView) view.findViewById(R.id.item_icon2);
        iconViews[2] = (ImageView) view.findViewById(R.id.item_icon3);
        iconViews[3] = (ImageView) view.findViewById(R.id.item_icon4);
        iconViews[4] = (ImageView) view.findViewById(R.id.item_icon5);
        iconViews[5] = (ImageView) view.findViewById(R.id.item_icon6);
        iconViews[6] = (ImageView) view.findViewById(R.id.item_icon7);
        iconViews[7] = (ImageView) view.findViewById(R.id.item_icon8);

        nameViews = new TextView[8];
        nameViews[0] = (TextView) view.findViewById(R.id.item_gamename1);
        nameViews[1] = (TextView) view.findViewById(R.id.item_gamename2);
        nameViews[2] = (TextView) view.findViewById(R.id.item_gamename3);
        nameViews[3] = (TextView) view.findViewById(R.id.item_gamename4);
        nameViews[4] = (TextView) view.findViewById(R.id.item_gamename5);
        nameViews[5] = (TextView) view.findViewById(R.id.item_gamename6);
        nameViews[6] = (TextView) view.findViewById(R.id.item_gamename7);
        nameViews[7] = (TextView) view.findViewById(R.id.item_gamename8);

        installViews = new TextView[8];
        installViews[0] = (TextView) view.findViewById(R.id.item_install1);
        installViews[1] = (TextView) view.findViewById(R.id.item_install2);
        installViews[2] = (TextView) view.findViewById(R.id.item_install3);
        installViews[3] = (TextView) view.findViewById(R.id.item_install4);
        installViews[4] = (TextView) view.findViewById(R.id.item_install5);
        installViews[5] = (TextView) view.findViewById(R.id.item_install6);
        installViews[6] = (TextView) view.findViewById(R.id.item_install7);
        installViews[7] = (TextView) view.findViewById(R.id.item_install8);

        giftPacketIcons = new View[8];
        giftPacketIcons[0] = view.findViewById(R.id.icon_has_giftpacket1);
        giftPacketIcons[1] = view.findViewById(R.id.icon_has_giftpacket2);
        giftPacketIcons[2] = view.findViewById(R.id.icon_has_giftpacket3);
        giftPacketIcons[3] = view.findViewById(R.id.icon_has_giftpacket4);
        giftPacketIcons[4] = view.findViewById(R.id.icon_has_giftpacket5);
        giftPacketIcons[5] = view.findViewById(R.id.icon_has_giftpacket6);
        giftPacketIcons[6] = view.findViewById(R.id.icon_has_giftpacket7);
        giftPacketIcons[7] = view.findViewById(R.id.icon_has_giftpacket8);
    }

    /**
     * 注销下载监听
     */
    @Override
    public void release() {
        super.release();
        if (downloadReceiver != null) {
            downloadReceiver.unregisterReceiver();
            downloadReceiver = null;
        }
    }

    /*
    * 加载应用列表
    */
    private void loadGames() {
        // A request is only made when the application's primary request state is 1. Otherwise the
        // activity checks initialization without prompting (false), and finish is called at once
        // because no callback will call it.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("modelid", Integer.toString(moduleId));
            params.put("regioncode", regionCode);
            // The handler is created and not kept. It gets the request key and parameters, and its
            // callbacks report back through this view.
            new GameGridCallback(this, activity, PacketConfig.code110026, params);
        } else {
            ((MainActivity) activity).checkInitialized(false);
            finish();
        }
    }
    /**
     * 显示数据
     */
    void showGames(List<GameInfo> gameList) {
        // A null list leaves the previous games and cells untouched; only the visibility check
        // below still runs.
        if (gameList != null) {
            this.gameList.clear();
            this.gameList.addAll(gameList);
            // Names and download info are filled into the copy held in gameList, not the caller's
            // list. The download receiver later scans this same copy.
            GameDownloadHelper.fillGameNames(this.gameList);
            // 绑定下载信息
            GameDownloadHelper.bindDownloadInfo(this.gameList);
            // Every tag is cleared first, so a cell left empty by a shorter list holds no stale
            // game that a click or a download event could act on.
            for (int i = 0; i < iconViews.length; i++) {
                // 清除tag
                iconViews[i].setTag(null);
                nameViews[i].setTag(null);
                installViews[i].setTag(null);
                giftPacketIcons[i].setTag(null);
                // Cells 0 to size-1 are filled and the rest are hidden. With 5 games, cells 5, 6
                // and 7 go invisible. Games beyond the eighth stay in gameList but are never
                // shown.
                if (i < this.gameList.size()) {
                    GameInfo gi = this.gameList.get(i);
                    iconViews[i].setVisibility(View.VISIBLE);
                    nameViews[i].setVisibility(View.VISIBLE);
                    installViews[i].setVisibility(View.VISIBLE);
                    // A game without a gift pack gets INVISIBLE, which keeps the badge's space in
                    // the cell.
                    giftPacketIcons[i].setVisibility(gi.isGiftPack() ? View.VISIBLE : View.INVISIBLE);
                    ImageLoader.getInstance().displayImage(gi.getIcon(), iconViews[i], imageOptions);
                    nameViews[i].setText(gi.getAppName());
                    iconViews[i].setOnClickListener(this);
                    nameViews[i].setOnClickListener(this);
                    installViews[i].setOnClickListener(this);
                    iconViews[i].setTag(gi);
                    nameViews[i].setTag(gi);
                    installViews[i].setTag(gi);
                    giftPacketIcons[i].setTag(gi);
                    updateInstallButton(activity,gi, installViews[i]);
                } else {
                    // Invisible cells take no clicks, and their tags stay null, so neither onClick
                    // nor the download receiver acts on them.
                    iconViews[i].setVisibility(View.INVISIBLE);
                    nameViews[i].setVisibility(View.INVISIBLE);
                    installViews[i].setVisibility(View.INVISIBLE);
                    giftPacketIcons[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        // The whole module is hidden when there is nothing to show. This includes a null list
        // arriving when no games were loaded before.
        if (this.gameList.size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * updateInstallButton
     */
    final void updateInstallButton(Context context,GameInfo gameInfo, TextView installView) {
        // A null game leaves the button unchanged. Otherwise the status from
        // GameDownloadHelper.checkGameStatus sets the label, text color and background. A status
        // outside 0 to 4 changes nothing.
        if (gameInfo == null) {
            return;
        }
        int gameStatus = GameDownloadHelper.checkGameStatus(context, gameInfo);
        switch (gameStatus) {
            case 0:
                installView.setText("暂停");
                installView.setTextColor(Color.WHITE);
                installView.setBackgroundResource(R.drawable.bg_public_btn_blue);
                break;
            case 1:
                installView.setText("继续");
                installView.setTextColor(Color.WHITE);
                installView.setBackgroundResource(R.drawable.bg_public_btn_blue);
                break;
            //游戏待安装
            case 2:
                // A game whose status equals GameInfo.MODE_3 is shown as not yet open, with a gray
                // outlined button, instead of offering an install.
                if (gameInfo.getStatus() == GameInfo.MODE_3.intValue()) {
                    installView.setText("未开放");
                    ColorStateList colorStateList = activity.getResources().getColorStateList(R.drawable.txt_color_public_btn_gray);
                    installView.setTextColor(colorStateList);
                    installView.setBackgroundResource(R.drawable.bg_public_btn_gray_stroke);
                } else {
                    installView.setText("安装");
                    ColorStateList colorStateList = activity.getResources().getColorStateList(R.drawable.txt_color_public_btn_blue);
                    installView.setTextColor(colorStateList);
                    installView.setBackgroundResource(R.drawable.bg_public_btn_blue_stroke);
                }
                break;
            //游戏待打开
            case 3:
                installView.setText("打开");
                ColorStateList colorStateList = activity.getResources().getColorStateList(R.drawable.txt_color_public_btn_blue);
                installView.setTextColor(colorStateList);
                installView.setBackgroundResource(R.drawable.bg_public_btn_blue_stroke);
                break;
            //游戏可更新
            case 4:
                installView.setText("升级");
                ColorStateList cStateList = activity.getResources().getColorStateList(R.drawable.txt_color_public_btn_blue);
                installView.setTextColor(cStateList);
                installView.setBackgroundResource(R.drawable.bg_public_btn_blue_stroke);
                break;

        }

    }

    /**
     * 条目点击事件
     */
    @Override
    public void onClick(View v) {
        // 避免用户快速点击事件
        if (!StartGuard.startOnce()) {
            return;
        }
        // checkInitialized(true) must succeed before any navigation or download action.
        if (!((MainActivity) activity).checkInitialized(true)) {
            return;
        }
        Object tag = v.getTag();
        int viewId = v.getId();
        // Icon and name taps open the game's detail page with the region code from the last reply;
        // install taps pass that code to GameDownloadHelper.
        if ((viewId == R.id.item_icon1 || viewId == R.id.item_icon2
                || viewId == R.id.item_icon3 || viewId == R.id.item_icon4
                || viewId == R.id.item_icon5 || viewId == R.id.item_icon6
                || viewId == R.id.item_icon7 || viewId == R.id.item_icon8
                || viewId == R.id.item_gamename1 || viewId == R.id.item_gamename2
                || viewId == R.id.item_gamename3 || viewId == R.id.item_gamename4
                || viewId == R.id.item_gamename5 || viewId == R.id.item_gamename6
                || viewId == R.id.item_gamename7 || viewId == R.id.item_gamename8)) {
            if (tag != null) {
                if (tag instanceof GameInfo) {
                    GameInfo gameInfo = (GameInfo) tag;
                    Intent intent = new Intent(activity, GameInfoActivity.class);
                    intent.putExtra("gameinfokey", gameInfo);
                    intent.putExtra("regioncode", replyRegionCode);
                    activity.startActivity(intent);
                }
            }

        } else if (viewId == R.id.item_install1 || viewId == R.id.item_install2
                || viewId == R.id.item_install3 || viewId == R.id.item_install4
                || viewId == R.id.item_install5 || viewId == R.id.item_install6
                || viewId == R.id.item_install7 || viewId == R.id.item_install8) {
            if (tag != null && tag instanceof GameInfo) {
                GameInfo gameInfo = (GameInfo) tag;
                if (gameInfo != null) {
                    // The arguments 1, 0 and 0 are passed to the helper as given. This method does
                    // not redraw the button itself; GridDownloadReceiver does that when a matching
                    // download event arrives.
                    GameDownloadHelper.onGameMainBtnClickOperate(activity, gameInfo, 1, 0, 0, replyRegionCode);
                }
            }
        } else if (viewId == R.id.module_more) {
            // GameTabFragment's pending tab 2 is recorded before selectTab(4), so the value is
            // already set when the tab switch runs.
            if (activity instanceof MainActivity) {
                GameTabFragment.setPendingTab(2);
                ((MainActivity) activity).selectTab(4);
            }
        }

    }

}
