/*
 * Shows a shortcut window with two rows of game tiles: one for the installed-games list and one
 * for recommended games, with any package already in the installed list removed from the
 * recommendations. onCreate starts a startup task, maps the tile views out of the layout and
 * builds the image options, then calls both loaders. Each loader either sends a request through a
 * callback object, when the application's primary request state is 1, or binds a JSON response
 * cached in preferences. Both bind methods end in refreshRecommendList, so the recommended row is
 * rebuilt whichever list arrives. Each tile stores its GameInfo as the view tag, or null for the
 * add slot and for empty slots.
 */
package com.dallerio.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.receiver.BaseStartupTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameBoxActivity extends Activity {

    /**
     * Started in initLoader and stopped in onDestroy, so it lives exactly as long as the activity.
     */
    private BaseStartupTask installedGamesStart;
    /**
     * Parallel arrays: index i of installedNames and installedIcons are the name and icon of the
     * same tile, and installedCount is their length.
     */
    private TextView[] installedNames;
    private ImageView[] installedIcons;
    private int installedCount;
    /**
     * Same pairing as the installed arrays, for the recommended row.
     */
    private TextView[] recommendNames;
    private ImageView[] recommendIcons;
    private int recommendCount;
    private List<GameInfo> installedGames = new ArrayList<>();
    private List<GameInfo> recommendGames = new ArrayList<>();
    private List<GameInfo> allGames = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance of this activity. When it is positive,
     * refreshRecommendList builds a new list and copies into it only the first maxDisplayCount
     * filtered games, and only when more than that many remain. At zero or below, the whole
     * filtered list is used.
     */
    private static int maxDisplayCount;
    /**
     * Both flags must be false for refreshRecommendList to do anything. The cache paths of the
     * loaders set them to false.
     */
    boolean isLoading = false;
    boolean recommendLoading = false;
    String defaultRegionCode = "0";
    String lastTypeId = "0";
    String regionCode = "0";
    /**
     * Built in onCreate before the loaders run, because both bind methods pass these options to
     * ImageLoader.
     */
    private DisplayImageOptions imageOptions = null;
    /**
     * Each row gets its own listener instance, shared by all icon and name views in that row.
     */
    private View.OnClickListener installedClickListener = new GameItemClickListener(this);
    private View.OnClickListener recommendClickListener = new GameItemAltClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gamebox);
        // The startup task is started before the tile views are mapped.
        initLoader();
        initItemViews();

        // RGB_565 stores two bytes per pixel instead of four. IN_SAMPLE_INT downsamples by
        // whole-number factors while decoding, so the small icons stay cheap in the memory cache.
        Builder builder = new Builder();
        builder.showImageOnLoading(R.drawable.bg_image_on_loading);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565);
        this.imageOptions = builder.build();

        // The outer window gets a touch listener and the inner layout a click listener. Because
        // the inner layout is then clickable, touches on it are consumed there and never reach the
        // window's touch listener.
        this.findViewById(R.id.shortcut_window).setOnTouchListener(new FinishOnTouchListener(this));
        this.findViewById(R.id.shortcut_window_layout).setOnClickListener(new EmptyOnClickListener(this));

        // 直接请求加载
        this.loadInstalledGames();
        this.loadRecommendGames();
    }

    @Override
    protected void onDestroy() {
        // installedGamesStart is never null here, because onCreate always runs initLoader.
        this.installedGamesStart.stop();
        super.onDestroy();
    }

    /**
     * Layout contract: each item container holds its children in pairs, first an ImageView and
     * then a TextView. The tile count is childCount / 2, so with 9 children there are 4 tiles and
     * the ninth child is ignored. A child of the wrong type fails the cast.
     */
    private void initItemViews() {
        ViewGroup installedItems = (ViewGroup) this.findViewById(R.id.installed_item_layout);
        this.installedCount = installedItems.getChildCount() / 2;
        this.installedIcons = new ImageView[this.installedCount];
        this.installedNames = new TextView[this.installedCount];
        for (int i = 0; i < this.installedCount; i++) {
            this.installedIcons[i] = (ImageView) installedItems.getChildAt(i * 2);
            this.installedNames[i] = (TextView) installedItems.getChildAt(i * 2 + 1);
            this.installedIcons[i].setOnClickListener(this.installedClickListener);
            this.installedNames[i].setOnClickListener(this.installedClickListener);
        }

        ViewGroup itemLayout = (ViewGroup) this.findViewById(R.id.recommendation_item_layout);
        this.recommendCount = itemLayout.getChildCount() / 2;
        this.recommendIcons = new ImageView[this.recommendCount];
        this.recommendNames = new TextView[this.recommendCount];
        for (int i = 0; i < this.recommendCount; i++) {
            this.recommendIcons[i] = (ImageView) itemLayout.getChildAt(i * 2);
            this.recommendNames[i] = (TextView) itemLayout.getChildAt(i * 2 + 1);
            this.recommendIcons[i].setOnClickListener(this.recommendClickListener);
            this.recommendNames[i].setOnClickListener(this.recommendClickListener);
        }
    }

    private void initLoader() {
        // The activity is passed both as a context and as the owner that receives results.
        this.installedGamesStart = new GameBoxInitCallback(this, this);
        this.installedGamesStart.start();
    }

    /**
     * Replaces installedGames only when the response and its page and items are all non-null.
     * Otherwise the previous list stays and is simply re-rendered. After filling the tiles it
     * rebuilds the recommended row, so that newly installed packages are filtered out of it.
     */
    void bindInstalledGames(GameListResponse gameListResult) {
        if (null != gameListResult
                && null != gameListResult.getPage()
                && null != gameListResult.getPage().getItems()) {
            this.installedGames.clear();
            this.installedGames.addAll(gameListResult.getPage().getItems());
            // Attaches download information to the stored GameInfo objects before they are used as
            // tile tags.
            GameDownloadHelper.bindDownloadInfo(this.installedGames);
        }

        for (int i = 0; i < this.installedCount; i++) {
            if (i < this.installedGames.size()) {
                this.installedIcons[i].setVisibility(View.VISIBLE);
                this.installedNames[i].setVisibility(View.VISIBLE);
                GameInfo info = this.installedGames.get(i);
                ImageLoader.getInstance().displayImage(info.getIcon(), (ImageView) this.installedIcons[i], this.imageOptions);
                this.installedNames[i].setText(info.getAppName());
                this.installedIcons[i].setTag(info);
                this.installedNames[i].setTag(info);
            } else if (i == this.installedGames.size()) {
                this.installedIcons[i].setVisibility(View.VISIBLE);
                this.installedNames[i].setVisibility(View.VISIBLE);
                this.installedIcons[i].setBackgroundResource(R.drawable.bg_gamebox_add_item);
                // Clears any icon left from an earlier bind, so the add background is not covered.
                // The null tag marks the tile as holding no game.
                this.installedIcons[i].setImageDrawable(null);
                this.installedNames[i].setText("添加一个");
                this.installedIcons[i].setTag(null);
                this.installedNames[i].setTag(null);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the remaining tiles do not
                // shift.
                this.installedIcons[i].setVisibility(View.INVISIBLE);
                this.installedNames[i].setVisibility(View.INVISIBLE);
                this.installedIcons[i].setTag(null);
                this.installedNames[i].setTag(null);
            }
        }

        // 刷新推荐列表
        this.refreshRecommendList();
    }

    /**
     * Replaces the full recommendation source only for a complete response; the installed-game
     * filtering happens later, in refreshRecommendList.
     */
    final void bindRecommendGames(GameListResponse gameListResult) {
        if (null != gameListResult
                && null != gameListResult.getPage()
                && null != gameListResult.getPage().getItems()) {
            this.allGames.clear();
            this.allGames.addAll(gameListResult.getPage().getItems());
        }
        this.refreshRecommendList();
    }

    private void refreshRecommendList() {
        // 如果两个列表都加载完成，处理排除的逻辑
        if (!this.isLoading && !recommendLoading) {
            // 排除已经安装的游戏
            for (int i = 0; i < this.installedGames.size(); i++) {
                // For each installed game, removes the first entry in allGames with an equal
                // package name, then stops the inner search. allGames is changed in place and
                // never restored. Example: installed [a, c] and all [a, b, c, d] leave [b, d]. A
                // package listed twice in allGames loses only one copy per installed entry.
                for (int j = 0; j < this.allGames.size(); j++) {
                    if (this.installedGames.get(i).getPackageName().equals(this.allGames.get(j).getPackageName())) {
                        // Removing by index while looping is only sound because the break follows
                        // at once, so no shifted index is visited.
                        this.allGames.remove(j);
                        break;
                    }
                }
            }

            List<GameInfo> displayGames = null;
            // Example: with maxDisplayCount 4 and 6 filtered games, the first 4 are shown. With 3
            // filtered games, nothing is copied into displayGames.
            if (maxDisplayCount > 0) {
                displayGames = new ArrayList();
                if (this.allGames.size() > maxDisplayCount) {
                    displayGames.addAll(this.allGames.subList(0, maxDisplayCount));
                }
            } else {
                // In this branch displayGames is allGames itself. The copy into recommendGames
                // below means the later clear() does not empty allGames.
                displayGames = this.allGames;
            }

            this.recommendGames.clear();
            this.recommendGames.addAll(displayGames);
            GameDownloadHelper.bindDownloadInfo(this.recommendGames);
            // Unlike the installed row, this row has no add tile; unused slots are hidden and
            // their tags cleared.
            for (int i = 0; i < this.recommendCount; i++) {
                if (i < this.recommendGames.size()) {
                    this.recommendIcons[i].setVisibility(View.VISIBLE);
                    this.recommendNames[i].setVisibility(View.VISIBLE);
                    GameInfo info = this.recommendGames.get(i);
                    ImageLoader.getInstance().displayImage(info.getIcon(), (ImageView) this.recommendIcons[i], this.imageOptions);
                    this.recommendNames[i].setText(info.getAppName());
                    this.recommendIcons[i].setTag(info);
                    this.recommendNames[i].setTag(info);
                } else {
                    this.recommendIcons[i].setVisibility(View.INVISIBLE);
                    this.recommendNames[i].setVisibility(View.INVISIBLE);
                    this.recommendIcons[i].setTag(null);
                    this.recommendNames[i].setTag(null);
                }
            }
        }
    }

    /**
     * With state 1, sends request code110015 with maxcount 0 and a REFRESH action, and the
     * InstalledGamesCallback takes over the response. In any other state it runs the
     * initialisation check without a tip, then binds the last saved list stored under
     * "InstalledGames", if there is one.
     */
    final void loadInstalledGames() {
        // 如果检查初始化通过
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            Map<String, String> paras = new HashMap();
            paras.put("regioncode", regionCode);
            paras.put("maxcount", Integer.toString(0));
            paras.put("actiontype", Integer.toString(LoadType.REFRESH.value));
            // Constructing the callback is the whole call; no reference to it is kept here.
            new InstalledGamesCallback(this, this, PacketConfig.code110015, paras);
        } else {
            // The return value is ignored. The call matters for its side effect: in state -1 it
            // re-issues requestByType(0).
            this.checkInitialized(false);
            // 从缓存中读取
            JSONObject jsonRule = AppPreferences.loadJson(this, "InstalledGames");
            if (jsonRule != null) {
                bindInstalledGames(new GameListResponse(jsonRule));
            }
            // Cleared after the cached bind, so the bind above sees the flag's earlier value.
            isLoading = false;
            this.finishRecommendLoad();
        }
    }

    /**
     * Same two-way split as loadInstalledGames, for request code110005. The request carries flagid
     * CODE_201, zero app and type ids, empty words and position "4".
     */
    final void loadRecommendGames() {
        // 如果检查初始化通过
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            Map<String, String> paras = new HashMap();
            paras.put("regioncode", regionCode);
            paras.put("actiontype", Integer.toString(LoadType.REFRESH.value));
            paras.put("flagid", Integer.toString(GameInfo.CODE_201.intValue()));
            paras.put("appid", "0");
            paras.put("typeid", "0");
            paras.put("maxcount", "0");
            paras.put("words", "");
            paras.put("position", "4");
            new GameListCallback(this, this, PacketConfig.code110005, paras);
        } else {
            this.checkInitialized(false);
            // 从缓存中读取
            Integer flagId = GameInfo.CODE_201;
            // The cache key is "GameList" followed by the same flag id that the request branch
            // sends as flagid.
            JSONObject jsonRule = AppPreferences.loadJson(this, "GameList" + flagId);
            if (jsonRule != null) {
                bindRecommendGames(new GameListResponse(jsonRule));
            }
            recommendLoading = false;
            this.finishRecommendLoad();
        }
    }

    final void finishRecommendLoad() {
        if (!isLoading) {
            boolean loadingRecommend = recommendLoading;
        }
    }

    /**
     * Maps the application's primary request state to a result. State 1 returns true. State 0
     * optionally posts a "still loading" tip. State -1 optionally posts a failure tip and always
     * asks the application to retry with requestByType(0). Any other value returns false and does
     * nothing. The method is synchronized on the activity.
     */
    private synchronized boolean checkInitialized(boolean showTip) {
        boolean isInitialized = false;
        switch (GameBoxApplication.getInstance().getPrimaryRequestState()) {
            case 1:
                isInitialized = true;
                break;
            case 0:
                // 初始化请求未完成
                if (showTip) {
                    GameBoxApplication.postIntMessage(R.string.tips_check_init_loading);
                }
                break;
            case -1:
                // 初始化失败
                if (showTip) {
                    GameBoxApplication.postIntMessage(R.string.tips_check_init_failure);
                }
                GameBoxApplication.getInstance().requestByType(0);
                break;
            default:
                break;
        }

        return isInitialized;
    }
}
