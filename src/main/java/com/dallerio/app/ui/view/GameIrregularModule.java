/*
 * Home-screen module that shows games returned by a server request: the first game in a large
 * primary slot and up to three more in fixed secondary slots. Setting the region code calls
 * loadGames, which builds an IrregularGameCallback request only when the application's primary
 * request state is 1. showGames fills the views and tags each clickable view with its GameInfo, so
 * onClick reads the game back from whichever view was tapped. Button labels follow the state from
 * GameDownloadHelper.checkGameStatus, and the DownloadReceiver registered in the constructor is
 * unregistered in release().
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameTag;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.view.TagCloudView;
import com.dallerio.app.view.TagItem;
import com.dallerio.app.view.beta.RoundedDrawable;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏模块：一个主游戏加三个次游戏的模块
 */
public class GameIrregularModule extends ModuleView implements View.OnClickListener {

    /**
     * Shared by the primary image and the secondary icons: memory and disk caching, power-of-two
     * sampling, RGB_565.
     */
    private DisplayImageOptions imageOptions = null;

    RelativeLayout primaryLayout;

    private ImageView primaryIcon;

    private TextView primaryName;

    private LinearLayout primaryScore;

    private TextView primaryDescription;

    private TagCloudView primaryTags;

    private View primaryButton;
    View primaryButtonIcon;
    TextView primaryButtonText;

    private LinearLayout secondaryLayout;
    /**
     * All secondary arrays have three entries and are indexed together, so slot i uses
     * secondaryLayouts[i], secondaryInfoLayouts[i], secondaryIcons[i] and so on. showGames loops
     * over secondaryLayouts.length and indexes the others by the same i, so all of them must stay
     * the same length.
     */
    private LinearLayout[] secondaryLayouts;
    RelativeLayout[] secondaryInfoLayouts;

    private ImageView[] secondaryIcons;

    private View[] secondaryGiftIcons;

    private TextView[] secondaryNames;

    private LinearLayout[] secondaryScores;

    /**
     * Typed as TextView so updateButtonText can set the label and colour directly.
     */
    TextView[] secondaryButtons;

    /**
     * 来源页面
     */
    String refSource = "0";
    /**
     * Holds a copy of the last non-null list passed to showGames; index 0 is the candidate for the
     * primary slot.
     */
    List<GameInfo> games = new ArrayList<GameInfo>();

    /**
     * 模块标题文字
     */
    private TextView headerTitle;
    /**
     * 非WIFI下点击主按钮时置为true，并记录对应的游戏
     */
    boolean pendingPlay = false;
    /**
     * Set together with pendingPlay in onClick when the primary button is tapped without WIFI.
     */
    GameInfo pendingGame;
    private DownloadReceiver receiver;

    public GameIrregularModule(Activity context, ViewGroup parent, int moduleSource, int moduleType,
                               String name) {
        super(context, parent, moduleSource, moduleType, name);
        view = LayoutInflater.from(activity).inflate(R.layout.view_module_game_irregular, null);
        imageOptions = new Builder().showImageOnLoading(R.drawable.bg_icon_on_loading)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        findViews();
        headerTitle.setText(name);
        // Registered here and unregistered in release(), so each module instance must be released
        // to undo its registration.
        receiver = new IrregularDownloadReceiver(this, context);
        receiver.registerReceiver();
    }

    @Override
    public void setRegionCode(String regionCode) {
        super.setRegionCode(regionCode);
        loadGames();
    }

    private void findViews() {
        // The title sits inside the included header view, so it is looked up through
        // module_header.
        headerTitle = (TextView) view.findViewById(R.id.module_header).findViewById(R.id.home_module_header_title);

        primaryLayout = (RelativeLayout) view.findViewById(R.id.item_game_layout_primary);
        primaryScore = (LinearLayout) view.findViewById(R.id.item_score_primary);
        primaryIcon = (ImageView) view.findViewById(R.id.item_icon_primary);
        primaryName = (TextView) view.findViewById(R.id.item_gamename_primary);
        primaryTags = (TagCloudView) view.findViewById(R.id.item_tag_cloud_primary);
        primaryButton = view.findViewById(R.id.item_btn_primary);
        primaryButtonIcon = view.findViewById(R.id.item_btn_icon_primary);
        primaryButtonText = (TextView) view.findViewById(R.id.item_btn_txt_primary);
        primaryDescription = (TextView) view.findViewById(R.id.item_description_primary);

        secondaryLayout = (LinearLayout) view.findViewById(R.id.item_game_layout_secondary);
        secondaryLayouts = new LinearLayout[]{
                (LinearLayout) view.findViewById(R.id.item_game_layout_secondary1),
                (LinearLayout) view.findViewById(R.id.item_game_layout_secondary2),
                (LinearLayout) view.findViewById(R.id.item_game_layout_secondary3)
        };
        secondaryInfoLayouts = new RelativeLayout[]{
                (RelativeLayout) view.findViewById(R.id.item_game_info_layout_secondary1),
                (RelativeLayout) view.findViewById(R.id.item_game_info_layout_secondary2),
                (RelativeLayout) view.findViewById(R.id.item_game_info_layout_secondary3)
        };
        secondaryIcons = new ImageView[]{
                (ImageView) view.findViewById(R.id.item_icon_secondary1),
                (ImageView) view.findViewById(R.id.item_icon_secondary2),
                (ImageView) view.findViewById(R.id.item_icon_secondary3)
        };
        secondaryGiftIcons = new View[]{
                view.findViewById(R.id.icon_has_giftpacket_secondary1),
                view.findViewById(R.id.icon_has_giftpacket_secondary2),
                view.findViewById(R.id.icon_has_giftpacket_secondary3)
        };
        secondaryNames = new TextView[]{
                (TextView) view.findViewById(R.id.item_gamename_secondary1),
                (TextView) view.findViewById(R.id.item_gamename_secondary2),
                (TextView) view.findViewById(R.id.item_gamename_secondary3)
        };
        secondaryScores = new LinearLayout[]{
                (LinearLayout) view.findViewById(R.id.item_score_secondary1),
                (LinearLayout) view.findViewById(R.id.item_score_secondary2),
                (LinearLayout) view.findViewById(R.id.item_score_secondary3)
        };
        secondaryButtons = new TextView[]{
                (TextView) view.findViewById(R.id.item_btn_secondary1),
                (TextView) view.findViewById(R.id.item_btn_secondary2),
                (TextView) view.findViewById(R.id.item_btn_secondary3)
        };
    }

    @Override
    public void release() {
        super.release();
        if (receiver != null) {
            // Set to null after unregistering, so later release calls skip this block.
            receiver.unregisterReceiver();
            receiver = null;
        }
    }

    private void loadGames() {
        // For any state other than 1, no request is built. checkInitialized(false) is called on
        // the host activity, whose cast requires it to be a MainActivity, and finish() is called
        // with no new data.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            Map<String, String> params = new HashMap<String, String>();
            // moduleId and regionCode are inherited fields; regionCode was set by
            // super.setRegionCode just before loadGames runs.
            params.put("modelid", Integer.toString(moduleId));
            params.put("regioncode", regionCode);
            new IrregularGameCallback(this, activity, PacketConfig.code110026, params);
        } else {
            ((MainActivity) activity).checkInitialized(false);
            finish();
        }
    }

    /**
     * A null list leaves games unchanged, so the module keeps its earlier content and its
     * visibility is decided from the old list.
     */
    void showGames(List<GameInfo> gameInfoBean) {
        if (gameInfoBean != null) {
            games.clear();
            games.addAll(gameInfoBean);
            for (GameInfo game : games) {
                // Each game is prepared in place before display, so the state checks in
                // updateButtonText see its download information.
                GameDownloadHelper.fillGameName(game);
                GameDownloadHelper.bindDownloadInfoSingle(game);
            }
            if (games.size() > 0) {
                // deletionNum is the number of games taken by the primary slot: 1 if the first
                // game has images and 0 if not. Secondary slot i shows games[i + deletionNum].
                int deletionNum = 0;
                GameInfo primaryGame = games.get(0);
                // 给模块添加数据
                List<String> positions = primaryGame.getImgList();
                // The primary slot needs a non-empty image list and shows only its first image;
                // without one, the first game goes into secondary slot 0.
                if (positions != null && positions.size() > 0) {
                    primaryLayout.setVisibility(View.VISIBLE);
                    primaryLayout.setTag(primaryGame);
                    primaryButton.setTag(primaryGame);
                    primaryLayout.setOnClickListener(this);
                    primaryButton.setOnClickListener(this);

                    ImageLoader.getInstance().displayImage(positions.get(0), primaryIcon, imageOptions);
                    primaryName.setText(primaryGame.getAppName());
                    GiftPackUtils.showStars(primaryScore, primaryGame.getGameScore());
                    primaryDescription.setText(primaryGame.getGameDes());
                    primaryTags.removeAllViews();
                    List<GameTag> tags = primaryGame.getTags();
                    if (tags != null) {
                        List<TagItem> gameTags = new ArrayList<TagItem>();
                        TagItem gameTag = null;
                        for (GameTag temp : tags) {
                            // An empty tag colour is written back into the GameTag itself, so the
                            // default stays on that object for later displays.
                            if (StringUtils.isEmpty(temp.getTagColor())) {
                                temp.setTagColor("#7dd0ff");
                            }
                            gameTag = new TagItem();
                            gameTag.setText(temp.getTagName());
                            RoundedDrawable drawable = null;
                            // Color.parseColor throws IllegalArgumentException for a malformed
                            // colour string, and the catch falls back to the same default colour.
                            try {
                                drawable = new RoundedDrawable(Color.parseColor(temp.getTagColor()),
                                        activity.getResources().getDimensionPixelSize(R.dimen.public_btn_bg_shape_radius));

                            } catch (IllegalArgumentException e) {
                                drawable = new RoundedDrawable(Color.parseColor("#7dd0ff"),
                                        activity.getResources().getDimensionPixelSize(R.dimen.public_btn_bg_shape_radius));
                            }
                            gameTag.setBackground(drawable);
                            gameTags.add(gameTag);
                        }
                        primaryTags.setTags(gameTags);
                    }

                    bindSecondaryButton(activity, primaryGame, primaryButtonIcon,
                            primaryButtonText);

                    deletionNum = 1;
                } else {
                    primaryLayout.setVisibility(View.GONE);
                }
                // With four games where the first has images, deletionNum is 1 and slots 0 to 2
                // show games 1 to 3. With two games where the first has none, deletionNum is 0,
                // slots 0 and 1 show games 0 and 1, and slot 2 is hidden. Games beyond the three
                // slots are not shown.
                if (games.size() > deletionNum) {
                    secondaryLayout.setVisibility(View.VISIBLE);

                    // Tags are cleared first, so a slot left over from an earlier, longer list
                    // does not keep its old game.
                    for (int i = 0; i < secondaryLayouts.length; i++) {
                        secondaryLayouts[i].setTag(null);
                        secondaryInfoLayouts[i].setTag(null);
                        secondaryButtons[i].setTag(null);

                        if (i < games.size() - deletionNum) {
                            GameInfo game = games.get(i + deletionNum);
                            secondaryLayouts[i].setVisibility(View.VISIBLE);

                            // INVISIBLE keeps the gift icon's space in the layout, so rows line up
                            // with and without it.
                            secondaryGiftIcons[i]
                                    .setVisibility(game.isGiftPack() ? View.VISIBLE : View.INVISIBLE);

                            ImageLoader.getInstance().displayImage(game.getIcon(), secondaryIcons[i],
                                    imageOptions);
                            secondaryNames[i].setText(game.getAppName());
                            GiftPackUtils.showStars(secondaryScores[i], game.getGameScore());

                            this.secondaryLayouts[i].setTag(game);
                            this.secondaryInfoLayouts[i].setTag(game);
                            this.secondaryButtons[i].setTag(game);
                            // secondaryLayouts[i] gets a tag but no listener; taps are taken on
                            // the info layout and the button.
                            this.secondaryInfoLayouts[i].setOnClickListener(this);
                            this.secondaryButtons[i].setOnClickListener(this);
                            updateButtonText(activity, game, secondaryButtons[i]);
                        } else {
                            // Unused slots become INVISIBLE rather than GONE, so the filled slots
                            // keep their positions.
                            secondaryLayouts[i].setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    secondaryLayout.setVisibility(View.GONE);
                }
            }
        }

        // The whole module is hidden when there is nothing to show, including when the very first
        // call receives null.
        if (games.size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    final void bindSecondaryButton(Context context, GameInfo gameInfoBean, View btnIcon,
                                   TextView btnText) {
    }

    /**
     * Maps the state from checkGameStatus to a label and colour: 0 Pause, 1 Continue, 2 Install
     * (or Not open in light grey when the game's status is MODE_3), 3 Open, 4 Upgrade. Any other
     * state leaves the button's text and colour unchanged.
     */
    final void updateButtonText(Context context, GameInfo game, TextView button) {
        if (game != null) {
            int state = GameDownloadHelper.checkGameStatus(context, game);
            switch (state) {
                case 0:
                    button.setText("暂停");
                    button.setTextColor(activity.getResources().getColor(
                            R.color.public_main_color_blue));
                    break;
                case 1:
                    button.setText("继续");
                    button.setTextColor(activity.getResources().getColor(
                            R.color.public_main_color_blue));
                    break;
                case 2:
                    if (game.getStatus() == GameInfo.MODE_3) {
                        button.setText("未开放");
                        button.setTextColor(activity.getResources().getColor(
                                R.color.public_textcolor_gray_light));
                    } else {
                        button.setText("安装");
                        button.setTextColor(activity.getResources().getColor(
                                R.color.public_main_color_blue));
                    }
                    break;
                case 3:
                    button.setText("打开");
                    button.setTextColor(activity.getResources().getColor(
                            R.color.public_main_color_blue));
                    break;
                case 4:
                    button.setText("升级");
                    button.setTextColor(activity.getResources().getColor(
                            R.color.public_main_color_blue));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        //检查多次点击，只响应1次
        if (!StartGuard.startOnce()) {
            return;
        }

        // 检查初始化状态
        if (!((MainActivity) activity).checkInitialized(true)) {
            return;
        }

        // The tag set in showGames identifies the game; a view left with a null tag, such as an
        // unused secondary slot, does nothing when tapped.
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.item_game_layout_primary:
            case R.id.item_game_info_layout_secondary1:
            case R.id.item_game_info_layout_secondary2:
            case R.id.item_game_info_layout_secondary3:
                if (tag != null && tag instanceof GameInfo) {
                    openGameInfo((GameInfo) tag);
                }
                break;
            case R.id.item_btn_primary:
                if (tag != null && tag instanceof GameInfo) {
                    GameInfo gameInfoBean = (GameInfo) tag;
                    if (gameInfoBean != null) {
                        boolean existInRunningTask = false;
                        DownloadBean info = null;
                        // Searches the running downloads for the same appId. info points at the
                        // matching task's bean only when existInRunningTask ends up true.
                        for (DownloadTask task : DownloadManager.runningTasks) {
                            info = task.downloadInfo;
                            if (info.getAppId() == gameInfoBean.getAppId()) {
                                existInRunningTask = true;
                                break;
                            }
                        }
                        // A running, uninterrupted download only opens the details page, and
                        // returns without calling onGameMainBtnClickOperate.
                        if (existInRunningTask == true && info != null && (!info.isInterrupted())) {
                            openGameInfo((GameInfo) tag);
                            return;
                        } else if (HttpUtil.getNetworkType(activity) == 1) {
                            // 1 为 WIFI 网络
                            openGameInfo((GameInfo) tag);
                        } else {
                            // Without WIFI, including when there is no network, the tap is
                            // recorded in pendingPlay and pendingGame before the download helper
                            // runs.
                            pendingPlay = true;
                            pendingGame = gameInfoBean;
                        }
                        // Reached in both the WIFI case and the non-WIFI case, after the details
                        // page or the pending record.
                        GameDownloadHelper.onGameMainBtnClickOperate(activity, gameInfoBean, 1, 0, 0, refSource);
                    }

                }
                break;
            case R.id.item_btn_secondary1:
            case R.id.item_btn_secondary2:
            case R.id.item_btn_secondary3:
                if (tag != null && tag instanceof GameInfo) {
                    GameInfo gameInfoBean = (GameInfo) tag;
                    if (gameInfoBean != null) {
                        GameDownloadHelper.onGameMainBtnClickOperate(activity, gameInfoBean, 1, 0, 0, refSource);
                    }

                }
                break;
        }
    }

    /**
     * The extra under the "regioncode" key is refSource, not the module's regionCode.
     */
    void openGameInfo(GameInfo gameInfoBean) {
        Intent intent = new Intent(activity, GameInfoActivity.class);
        intent.putExtra("gameinfokey", gameInfoBean);
        intent.putExtra("regioncode", refSource);
        activity.startActivity(intent);
    }

}
