/*
 * Shows the detail page of one game as a vertical stack of module views, with a screenshot strip,
 * a top bar that fades in on scroll, a download button, and like and share actions. The order and
 * types of the modules come from the application's cached model list. onCreate reads the game and
 * region from the intent extras, binds what it has and registers download and install receivers.
 * It then calls refreshModules, which rebuilds the modules and, through reloadAll, sends the
 * detail request. bindGameInfo pushes a game into the title, like button, screenshot strip,
 * modules and download button, and hideRefreshProgress stops the loading indicators once
 * refreshing is false. The scroll offset is saved in onPause and restored in onResume, and
 * onDestroy unregisters both receivers and releases every module.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.tencent.mm.sdk.platformtools.Log;
import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.common.ViewAlphaHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.ModelItem;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.model.GameWrapper;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.BaseActionReceiver;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.view.HighestCommentView;
import com.dallerio.app.ui.view.ModuleGameInfoBase;
import com.dallerio.app.ui.view.ModuleGameInfoIntroduction;
import com.dallerio.app.ui.view.ModuleGameInfoPacket;
import com.dallerio.app.ui.view.ModuleGameInfoRecommendation;
import com.dallerio.app.ui.view.ModuleGameInfoRelated;
import com.dallerio.app.ui.view.ModuleGameInfoThumbnail;
import com.dallerio.app.ui.view.ModuleListener;
import com.dallerio.app.ui.view.ModuleView;
import com.dallerio.app.ui.view.GameInfoVideoModule;
import com.dallerio.app.view.OnScrollListener;
import com.dallerio.app.view.StableScrollView;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 游戏详情界面
 */
public class GameInfoActivity extends BaseActivity implements View.OnClickListener, ModuleListener,
        RefreshListener, OnScrollListener{
    /**
     * Module descriptors from the application, in display order; refreshModules replaces it on
     * every call and never leaves it null.
     */
    private List<ModelItem> gameModelList;
    private StableScrollView scrollView;
    private LinearLayout moduleLayout;
    private LinearLayout imagesLayout;
    private View backButton;
    private View shareButton;
    private View likeButton;
    private LinearLayout topbarLayout;
    private TextView topbarTitle;
    GameInfo gameInfo;
    private DownloadReceiver gameReceiver;
    private BaseActionReceiver installReceiver;
    private DisplayImageOptions imageOptions;
    /**
     * Live modules, in the same order their views were added to moduleLayout; refreshModules and
     * onDestroy release exactly the modules held here.
     */
    private List<ModuleView> moduleViews = new ArrayList<ModuleView>();
    /**
     * Scroll offset captured in onPause and restored in onResume; it starts at 0, so the first
     * resume scrolls to the top.
     */
    private int scrollY = 0;
    /**
     * Set by bindGameInfo once a non-null game is bound; share and like clicks are ignored until
     * then.
     */
    private boolean gameLoaded = false;
    /**
     * Like state shown by the like button; package-private, and toggleFollow flips it before its
     * request is sent.
     */
    boolean liked = false;

    /** 大类游戏信息传过来 */
    private int gameTagId = 0;
    private int gameTagCollId = 0;

    /** 地区码 */
    private String regionCode = "0";

    /** 登录和下载时传递的地区码 */
    String regionCodeExtra = "0";

    private String gameSubtitle = "";

    /**
     * Game id used for the detail and follow requests and passed to the recommendation module; it
     * stays 0 when the intent carries no game, and requests then go out with appid "0".
     */
    private int appId = 0;
    /**
     * While true, hideRefreshProgress leaves both loading indicators visible; reloadAll sets it
     * and this file never clears it.
     */
    boolean refreshing = false;
    ShareInfo shareModel;
    Bitmap bitmap;
    /**
     * Guards toggleFollow against a second request; this file sets it but does not reset it.
     */
    boolean followInProgress = false;

    /**
     * Measured lazily in onScrollChanged; 0 means not measured yet, so the height is read again on
     * each scroll until layout gives a non-zero size.
     */
    int imagesHeight = 0;
    int topbarHeight = 0;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Parts of the download button, which updateDownloadButton always changes together.
     */
    LinearLayout downloadButton;
    ProgressBar downloadProgress;
    View downloadIcon;
    TextView downloadText;

    /**
     * Sets or clears only the translucent-status bit and keeps the other window flags; the edited
     * params take effect only through setAttributes. Needs API 19 or later, which onCreate checks
     * before calling.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle ic) {
        super.onCreate(ic);

        // On API 19 and later the status bar is made translucent and tinted with the top bar
        // colour, so the page can draw behind it.
        if (Build.VERSION.SDK_INT>=19) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }


        setContentView(R.layout.activity_game_info);

        // 设置页面标识
        this.setPageTag("9");
        PhotoActivity.setPageSource(this.pageTag);// 图片页面对应的上一页页面名

        // Shared options for the screenshot strip: a placeholder while loading, memory and disk
        // caching, integer subsampling and RGB_565, which uses two bytes per pixel instead of
        // four.
        imageOptions = new Builder().showImageOnLoading(R.drawable.bg_image_on_loading).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Registered before the views and extras are read, so install events reach the activity
        // from creation until onDestroy unregisters it.
        installReceiver = new GameInfoActionReceiver(this, this);
        installReceiver.registerReceiver();

        initViews();

        // Each extra is optional; a missing key keeps its default of region "0", tag ids 0 and no
        // game.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("regioncode")
                    && bundle.getString("regioncode") != null) {
                regionCode = bundle.getString("regioncode");
            }
            if (bundle.containsKey("GameTagIDKey")) {
                gameTagId = bundle.getInt("GameTagIDKey", 0);
            }
            if (bundle.containsKey("GameTagCollIDKey")) {
                gameTagCollId = bundle.getInt("GameTagCollIDKey",
                        0);
            }
            if (bundle.containsKey("gameinfokey")) {
                gameInfo = (GameInfo) bundle
                        .getSerializable("gameinfokey");
                // 同步游戏名称，补充游戏下载信息
                GameDownloadHelper.fillGameName(gameInfo);
                GameDownloadHelper.bindDownloadInfoSingle(gameInfo);
                appId = gameInfo.getAppId();
                gameSubtitle = gameInfo.getBbsUrl();

                // The passed game's screenshot list is emptied before binding, so this first bind
                // skips the screenshot strip until a game with images is bound.
                if(gameInfo.getImgList()!=null){
                    gameInfo.getImgList().clear();
                }
                // This bind runs before refreshModules, while moduleViews is still empty, so it
                // only sets the title, like state and download button. Modules get the game
                // through their constructors or a later bind.
                bindGameInfo(new GameWrapper(gameInfo));
            }
        }

        gameReceiver = new GameInfoDownloadReceiver(this, this);
        gameReceiver.registerReceiver();


        // Shows the full-page loading indicator; hideRefreshProgress hides it after a module
        // reports finished and refreshing is false.
        this.findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
        refreshModules();
    }

    @Override
    public void onResume() {
        // Returns to the offset saved in onPause.
        scrollView.smoothScrollTo(0, scrollY);

        //重新加载用户信息
        for (ModuleView moduleView:moduleViews) {
            // Comment modules reload on every resume, so that a change of logged-in user made on
            // another page is reflected here.
            if(moduleView instanceof HighestCommentView){
                HighestCommentView highestCommentView = (HighestCommentView) moduleView;
                highestCommentView.reloadOnUserChange();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (scrollView != null) {
            // scrollView can be null only if onCreate failed before initViews ran.
            scrollY = scrollView.getScrollY();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered and nulled before the modules are released, so no broadcast
        // reaches the activity during teardown.
        if (gameReceiver != null) {
            gameReceiver.unregisterReceiver();
            gameReceiver = null;
        }
        if (installReceiver != null) {
            installReceiver.unregisterReceiver();
            installReceiver = null;
        }

        // 在界面销毁的时候，释放所有模块
        for (ModuleView moduleView : moduleViews) {
            if (moduleView != null) {
                moduleView.release();
            }
        }

        super.onDestroy();
    }

    /**
     * Looks up views from activity_game_info, so it must run after setContentView. Only the like
     * and share buttons get this activity as click listener here, and the top bar starts fully
     * transparent until onScrollChanged fades it in.
     */
    private void initViews() {
        downloadProgress=(ProgressBar) findViewById(R.id.progress_game_info_download);
        downloadButton = (LinearLayout) findViewById(R.id.btn_game_info_download);
        downloadIcon = findViewById(R.id.btn_game_info_download_icon);
        downloadText = (TextView) findViewById(R.id.btn_game_info_download_txt);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
        scrollView = (StableScrollView) findViewById(R.id.game_info_layout_module_scrollview);
        imagesLayout = (LinearLayout) findViewById(R.id.game_info_images_layout);
        moduleLayout = (LinearLayout) findViewById(R.id.game_info_layout_module);
        topbarLayout = (LinearLayout)findViewById(R.id.topbar_layout);
        topbarTitle = (TextView)findViewById(R.id.topbar_title);

        likeButton = findViewById(R.id.btn_game_info_like);
        shareButton = findViewById(R.id.btn_game_info_share);
        backButton = findViewById(R.id.btn_game_info_topbar_back);

        scrollView.setOnScrollListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        ViewAlphaHelper.setAlpha(topbarLayout,0);
    }

    public void refreshModules() {
        // A null model list from the application counts as no modules, and only the game request
        // is then sent.
        gameModelList = GameBoxApplication.getInstance().getNewGames();
        Log.i("APP", "mGameModelSort ===" + gameModelList);
        if (gameModelList == null) {
            gameModelList = new ArrayList<ModelItem>();
        }
        Log.i("APP", "mModuleViewList ===" + moduleViews.size());
        // 先释放之前所有的模块

        for (ModuleView moduleView : moduleViews) {
            if (moduleView != null) {
                moduleView.release();
            }
        }

        // 清空模块列表和容器
        moduleViews.clear();
        // Together with the release loop and the clear above, this empties the page, so calling
        // refreshModules again does not stack duplicate modules.
        moduleLayout.removeAllViews();
        int imageModuleIndex = 0;// 图片模块的排序编号
        // Maps each type id to a module class: 301 and any unlisted id produce no module, 306 also
        // gets appId, and 307, 308 and 309 also get the current gameInfo. Items are skipped once
        // the activity is finishing.
        for (ModelItem modelItem : gameModelList) {
            if (null != modelItem && null != GameInfoActivity.this
                    && !GameInfoActivity.this.isFinishing()) {
                ModuleView moduleView = null;
                if (modelItem.getModelTypeId() == 301) {
                    // 301 类型的模块不创建
                } else if (modelItem.getModelTypeId() == 302) {
                    moduleView = new ModuleGameInfoBase(GameInfoActivity.this, moduleLayout,
                            modelItem.getModelTypeId(), modelItem.getModelId(), modelItem.getTitle());
                } else if (modelItem.getModelTypeId() == 307) {
                    moduleView = new GameInfoVideoModule(GameInfoActivity.this, moduleLayout,
                            modelItem.getModelTypeId(), modelItem.getModelId(), modelItem.getTitle(),
                            gameInfo);
                } else if (modelItem.getModelTypeId() == 303) {
                    moduleView = new ModuleGameInfoRelated(GameInfoActivity.this, moduleLayout,
                            modelItem.getModelTypeId(), modelItem.getModelId(), modelItem.getTitle());
                } else if (modelItem.getModelTypeId() == 304) {
                    moduleView = new ModuleGameInfoIntroduction(GameInfoActivity.this, moduleLayout,
                            modelItem.getModelTypeId(), modelItem.getModelId(), modelItem.getTitle());
                } else if (modelItem.getModelTypeId() == 305) {
                    moduleView = new ModuleGameInfoPacket(GameInfoActivity.this, moduleLayout,
                            modelItem.getModelTypeId(), modelItem.getModelId(), modelItem.getTitle());
                } else if (modelItem.getModelTypeId() == 306) {
                    moduleView = new ModuleGameInfoRecommendation(GameInfoActivity.this, moduleLayout,
                            modelItem.getModelTypeId(), modelItem.getModelId(), modelItem.getTitle(),
                            appId);
                } else if (modelItem.getModelTypeId() == 309) {
                    // Each screenshot module gets its own increasing index; with two 309 items
                    // they get 0 and 1, the same values bindGameInfo later counts out.
                    moduleView = new ModuleGameInfoThumbnail(GameInfoActivity.this, moduleLayout,
                            modelItem.getModelTypeId(), modelItem.getModelId(), modelItem.getTitle(),
                            imageModuleIndex++, gameInfo);
                }else if(modelItem.getModelTypeId()==308){
                    moduleView = new HighestCommentView(GameInfoActivity.this, moduleLayout,
                            modelItem.getModelTypeId(), modelItem.getModelId(), modelItem.getTitle(),
                            gameInfo);
                }

                if (moduleView != null) {
                    moduleView.setListener(this);
                    // Added to moduleViews before addModuleView runs, because addModuleView finds
                    // the previous module at index size-2.
                    moduleViews.add(moduleView);
                    addModuleView(moduleView);
                }
            }
        }
        // The swipe indicator is turned on here and turned off only by hideRefreshProgress.
        refreshLayout.setRefreshing(true);
        reloadAll(appId);
    }

    /**
     * Attaches a module's view to moduleLayout unless the activity is finishing or the module has
     * no view. A top margin is added except for the first child, a 309 module or the module right
     * after one. For example, types 302, 309, 304, 305 give a margin only to 305.
     */
    private synchronized void addModuleView(ModuleView moduleView) {
        if (this.isFinishing()) {
            return;
        }
        if (moduleView.getView() == null) {
            return;
        }

        // 从其他的父节点中移除
        if (moduleView.getView().getParent() != null) {
            ((ViewGroup) moduleView.getView().getParent())
                    .removeView(moduleView.getView());
        }
        // The view was detached from any earlier parent just above, because an Android view can
        // have only one parent and addView throws for a view still attached elsewhere.
        moduleLayout.addView(moduleView.getView()); // 模块中的内容添加到容器
        // 第1个模块不设置顶部间距，截图模块(309)本身及紧跟其后的模块也不设置
        if (moduleLayout.getChildCount()>1 && moduleView.getModuleType()!=309 && moduleViews.size()>=2 && moduleViews.get(moduleViews.size()-2).getModuleType()!=309) {
            ((LinearLayout.LayoutParams) moduleView.getView().getLayoutParams()).setMargins(0,
                    getResources().getDimensionPixelSize(R.dimen.game_module_view_vertical_margin), 0, 0);
        }
    }

    /**
     * Reads a status code from GameDownloadHelper.checkGameStatus: 1 is paused, 2 downloaded, 3
     * installed and 4 upgradable, while 0 is handled with 1 below as a running download. Other
     * codes leave the button as it was, apart from hiding the progress bar. A null game changes
     * nothing.
     */
    final void updateDownloadButton(Context context, GameInfo gameInfo, View buttonView,View iconView,TextView textView,ProgressBar progressBar) {
        if (gameInfo != null) {
            int iState = GameDownloadHelper.checkGameStatus(context,gameInfo);
            switch (iState) {
                case 1:// 下载暂停
                buttonView.setBackgroundColor(0);
                iconView.setVisibility(View.GONE);
                textView.setText("继续下载");
                break;
                case 2:// 已下载完成
                // For a downloaded package the label depends on the game's release mode; any
                // status other than the three checked gets the plain install look.
                if(gameInfo.getStatus()== GameInfo.MODE_OPEN.intValue()){
                    buttonView.setBackgroundResource(R.drawable.bg_game_info_download_btn_install);
                    iconView.setVisibility(View.VISIBLE);
                    textView.setText("立即安装");
                }else if(gameInfo.getStatus()== GameInfo.MODE_ADVANCE.intValue()){
                    buttonView.setBackgroundResource(R.drawable.bg_game_info_download_btn_advance_install);
                    iconView.setVisibility(View.VISIBLE);
                    textView.setText("提前安装");
                }else if(gameInfo.getStatus()==GameInfo.MODE_COMING_SOON.intValue()){
                    buttonView.setBackgroundResource(R.drawable.bg_game_info_download_btn_error);
                    iconView.setVisibility(View.GONE);
                    textView.setText("即将开放");
                }else{
                    buttonView.setBackgroundResource(R.drawable.bg_game_info_download_btn_install);
                    iconView.setVisibility(View.VISIBLE);
                    textView.setText("立即安装");
                }
                break;
                case 3:// 已安装
                buttonView.setBackgroundResource(R.drawable.bg_game_info_download_btn_installed);
                iconView.setVisibility(View.GONE);
                textView.setText("打开");
                break;
                case 4:// 可升级
                buttonView.setBackgroundResource(R.drawable.bg_game_info_download_btn_install);
                iconView.setVisibility(View.GONE);
                textView.setText("升级");
                break;

            }
            // 下载中或下载暂停的情况下显示进度条
            if (iState == 0
                    || iState == 1) {
                // Percentage of bytes downloaded, and 0 when the total is unknown. For example, 30
                // of 120 gives 25.0, so the bar is set to 25 and, in state 0, the text reads
                // "下载中25.00%".
                float progress = 0;
                if (gameInfo.getDownloadInfo().getTotalSize() == 0) {
                    progress = 0;
                } else {
                    progress = gameInfo.getDownloadInfo().getDownloadingSize()
                            * 100.0f
                            / gameInfo.getDownloadInfo().getTotalSize();
                }
                progressBar.setVisibility(View.VISIBLE);
                // During a download the button background is cleared and the bar shown; state 1
                // keeps the "继续下载" label set in the switch, and only state 0 gets the percentage
                // text.
                buttonView.setBackgroundColor(0);
                iconView.setVisibility(View.GONE);
                progressBar.setProgress((int) progress);
                if(iState==0){
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String strProgress = decimalFormat.format(progress);
                    textView.setText("下载中"+strProgress+"%");
                }
            }else{
                // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 分享游戏
     */
    private void shareGame(ShareInfo shareModel) {
        // A new ShareManager is made for each share, and GameInfoShareListener is given this
        // activity to handle the result.
        ShareManager shareManager = new ShareManager(this);
        shareManager.share(shareModel,new GameInfoShareListener(this));
    }

    /**
     * 将游戏详细信息和详情里边的各个模块的初始内容绑定起来
     */
    void bindGameInfo(GameWrapper gameBean) {
        // A wrapper without a game changes nothing, and the previous gameInfo and screen stay in
        // place.
        GameInfo gameInfoNew = gameBean.getGame();
        if (gameInfoNew != null) {
            gameInfo = gameInfoNew;
            // 同步游戏名称，补充游戏下载信息
            GameDownloadHelper.fillGameName(gameInfo);
            GameDownloadHelper.bindDownloadInfoSingle(gameInfo);
            appId = gameInfo.getAppId();
            gameLoaded = true;

            // The like button's background follows the server's follow flag for the bound game.
            liked = gameInfo.isFollow();
            if(liked){
                findViewById(R.id.btn_game_info_like).setBackgroundResource(R.drawable.btn_game_info_like_s);
            }else{
                findViewById(R.id.btn_game_info_like).setBackgroundResource(R.drawable.btn_game_info_like);
            }

            // 设置标题栏的标题
            if(!StringUtils.isEmpty(gameInfo.getAppName())){
                topbarTitle.setText(gameInfo.getAppName());
            }

            //获取分享要用到的icon
            if(shareModel!=null && !StringUtils.isEmpty(shareModel.getIcon())) {
                // The share icon is fetched on a background thread only when a share model with an
                // icon exists. Otherwise the static ShareManager.shareBitmap is cleared, so an
                // image from an earlier game is not reused.
                Thread shareInfo=new Thread(new GameInfoShareImageTask(this));
                shareInfo.start();
            }else{
                ShareManager.shareBitmap = null;//重置分享要用到的图片
            }

            //这里设置页面下部的截图
            List<String> usereImgList = gameInfo.getImgList();
            int imageModuleIndex = 0;
            // The strip is rebuilt only when the list has images; an empty or null list leaves any
            // existing strip as it is.
            if (usereImgList != null && usereImgList.size() > 0) {
                // 初始化下面的一层截图
                imagesLayout.removeAllViews();
                imagesLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < usereImgList.size(); i++) {
                    String thumbUrl = usereImgList.get(i);
                    View itemView = LayoutInflater.from(this).inflate(R.layout.layout_item_game_picture, imagesLayout, false);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.item_image);
                    // The image view's tag and its load listener both carry the screenshot's
                    // position in the list.
                    imageView.setTag(i);

                    imagesLayout.addView(itemView);

                    ImageLoader.getInstance().displayImage(thumbUrl, imageView, imageOptions,
                            new GameInfoImageListener(this, i));
                }
            }
            // imageModuleIndex starts at 0 and rises in list order, so each screenshot module is
            // rebound with the index refreshModules gave it.
            for (ModuleView moduleView : moduleViews) {
                if (moduleView instanceof ModuleGameInfoBase) {
                    ((ModuleGameInfoBase) moduleView).bindGame(gameInfo);
                } else if (moduleView instanceof ModuleGameInfoRelated) {
                    ((ModuleGameInfoRelated) moduleView).bindGame(gameInfo);
                } else if (moduleView instanceof ModuleGameInfoIntroduction) {
                    ((ModuleGameInfoIntroduction) moduleView).bindGame(gameInfo);
                } else if (moduleView instanceof ModuleGameInfoPacket) {
                    ((ModuleGameInfoPacket) moduleView).bindGame(gameInfo);
                } else if (moduleView instanceof ModuleGameInfoThumbnail) {
                    ((ModuleGameInfoThumbnail) moduleView).bindThumbnail(gameInfo, imageModuleIndex++);
                }else if (moduleView instanceof HighestCommentView) {
                    ((HighestCommentView) moduleView).setGameInfo(gameInfo);
                }else if(moduleView instanceof GameInfoVideoModule){
                    ((GameInfoVideoModule)moduleView).onGameChange(gameInfo);
                }
            }

            // The download button is refreshed last, after download info was attached to the new
            // game above.
            updateDownloadButton(this, gameInfo, downloadButton,downloadIcon,downloadText,downloadProgress);
        }
    }

    /**
     * 更新游戏详情
     *
     * @param gameid - 游戏id
     */
    public void loadGameInfo(int gameid) {
        // The region and game id are sent as string parameters. Constructing GameInfoCallback with
        // PacketConfig.code110006 is the whole call here, and no reference to it is kept.
        Map<String, String> postValues = new HashMap<String, String>();
        postValues.put("regioncode", regionCode);
        postValues.put("appid", Integer.toString(gameid));
        new GameInfoCallback(this, this, PacketConfig.code110006, postValues);
    }

    /**
     * 关注/取消关注
     *
     * @param gameid - 游戏id
     */
    public void toggleFollow(int gameid) {
        Log.i("APP", "doFollow ---");
        // Returns early while a follow request is marked in progress.
        if (followInProgress) {
            return;
        }
        followInProgress = true;
        // The like state flips before the request, so follow carries the new state: from unliked,
        // liked becomes true and follow is sent as "1".
        liked = !liked;
        int follow = liked ? 1 : 0;

        Map<String, String> postValues = new HashMap<String, String>();
        postValues.put("regioncode", regionCode);
        postValues.put("follow", Integer.toString(follow));
        postValues.put("appid", Integer.toString(gameid));
        // 发送用户关注请求
        new FollowCallback(this, this, PacketConfig.code110018, postValues);
    }

    private void reloadAll(int gameid) {
        // Marks a reload as running, which keeps hideRefreshProgress from hiding the indicators;
        // then every module gets the current region code before the detail request goes out.
        refreshing = true;
        for (int i = 0; i < moduleViews.size(); i++) {
            // 各个模块都使用区服码加载数据
            moduleViews.get(i).setRegionCode(regionCode);
        }
        loadGameInfo(gameid);
    }

    final void hideRefreshProgress() {
        // Does nothing while refreshing is true; otherwise it stops the swipe indicator and hides
        // the full-page one if it is still visible.
        if(!refreshing){
            refreshLayout.setRefreshing(false);
            View progressBar = this.findViewById(R.id.refresh_progress);
            if (progressBar.getVisibility() == View.VISIBLE) {
                // 用缩放动画隐藏加载进度
                Animation hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // The scale runs from full size to zero around the centre over 100 ms; the
                // indicator is then set GONE, so later calls skip this block.
                hideAnimation.setDuration(100);
                progressBar.setAnimation(hideAnimation);
                hideAnimation.startNow();

                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh only reloads data for the current appId; the module list is not
        // rebuilt.
        reloadAll(appId);
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when StartGuard.startOnce returns true; otherwise it is
        // dropped.
        if (!StartGuard.startOnce()) {
            return;
        }
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.btn_game_info_topbar_back
                || v.getId() == R.id.topbar_title) {
            // Back and title clicks send ActivityNavigator a broadcast keyed by the class name
            // plus createdTime.
            ActivityNavigator.sendBroadcast(this,this.getClass().getName()+this.createdTime);
        } else if (v.getId() == R.id.btn_game_info_share) {
            // Sharing needs a bound game and a share model. The two image-list branches below
            // cover every case, so once these three conditions hold, the game is shared.
            if (gameLoaded && gameInfo != null && shareModel != null) {
                // 页面加载完成，并且数据准备完毕了，才允许分享
                if (gameInfo.getImgList() != null
                        && gameInfo.getImgList().size() > 0) {
                    this.shareGame(shareModel);
                } else if (gameInfo.getImgList() == null
                        || gameInfo.getImgList().size() == 0) {
                    this.shareGame(shareModel);
                }
            }
        } else if (v.getId() == R.id.btn_game_info_like){
            Log.i("APP", "click btn_game_info_like ---");
            // An empty cached user id means no user is logged in, so a hint is shown and
            // LoginActivity opens with regionCodeExtra.
            if(GameBoxApplication.getCachedUserId().isEmpty()){
                GameBoxApplication.postIntMessage(R.string.tips_please_login);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("regioncode", regionCodeExtra);
                startActivity(intent);
            }else{
                // 页面加载完成，并且数据准备完毕了，才允许点击
                if (gameLoaded) {
                    this.toggleFollow(appId);
                }
            }
        }else if (v.getId() == R.id.btn_game_info_download) {

            // A download starts only when the game's name, version, size, package name, icon and
            // URL are all non-empty. The 2, the tag ids and regionCodeExtra are passed through to
            // GameDownloadHelper.
            if(gameInfo != null && !StringUtils.isEmpty(gameInfo.getAppName())
                    && !StringUtils.isEmpty(gameInfo.getGameVer()) && !StringUtils.isEmpty(gameInfo.getPackageSize())
                    && !StringUtils.isEmpty(gameInfo.getPackageName()) && !StringUtils.isEmpty(gameInfo.getIcon())
                    && !StringUtils.isEmpty(gameInfo.getDownloadUrl())){
                GameDownloadHelper.onGameMainBtnClickOperate(this,gameInfo, 2,
                        gameTagId, gameTagCollId, regionCodeExtra);
            }
        }
    }

    @Override
    public void onFinished() {
        // The loop ends with finished true exactly when at least one module reports isShown(). For
        // example, with three modules where only the second is shown, finished turns true at the
        // second. With no modules, or none shown, the indicators stay.
        boolean finished = false;
        for (ModuleView moduleView : moduleViews) {
            if (!finished && !moduleView.isShown()) {
                continue;
            }
            finished = true;
        }
        if (finished) {
            hideRefreshProgress();
        }
    }

    @Override
    public void onScrollChanged(int scrollY) {
        // Heights are read on the first scroll after layout and kept once they are non-zero.
        if (imagesHeight == 0) {
            imagesHeight = imagesLayout.getHeight();
        }
        if (topbarHeight == 0) {
            topbarHeight = topbarLayout.getHeight();
        }
        // The fade spans the distance the strip's height exceeds the top bar's. For example, a 600
        // px strip and a 100 px top bar give 500. At scrollY 250 the rate is 0.5, so both the back
        // button and the top bar are at half alpha, and from 500 on the bar is opaque and the back
        // button hidden.
        int extraHeight = imagesHeight - topbarHeight;
        // When extraHeight is 0 or negative, a scroll offset of 0 or more never takes this branch,
        // so the division never sees zero.
        if (scrollY < extraHeight) {
            float rate = (float) scrollY / extraHeight;
            ViewAlphaHelper.setAlpha(backButton, (1 - rate));
            ViewAlphaHelper.setAlpha(topbarLayout, rate);
        } else {
            ViewAlphaHelper.setAlpha(backButton, 0);
            ViewAlphaHelper.setAlpha(topbarLayout, 1);
        }
    }
}
