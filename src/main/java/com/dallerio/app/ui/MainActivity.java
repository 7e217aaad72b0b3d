/*
 * Main screen that connects its tab fragments to a RadioGroup through FragmentSwitcher and sends
 * region-coded requests (ad image, tab config, update list, messages) as string maps handed to
 * callback objects. onCreate runs in a fixed order: start the startup task, find views, register
 * receivers, build the fragment list, then replay the application's primary and region request
 * states into the startup task. onDestroy unregisters each receiver it created and stops that
 * task. The static fields nextTabIndex and pendingUpdate let other code queue a tab choice or a
 * game download, and onResume applies them. Back presses first hide the ad overlay, then need a
 * second press within three seconds to leave.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.FragmentSwitcher;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.CompareResult;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.ActivityBanner;
import com.dallerio.app.model.ActivityCount;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.BaseActionReceiver;
import com.dallerio.app.receiver.BaseRedPointTask;
import com.dallerio.app.receiver.BaseStartupTask;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.base.BaseFragmentActivity;
import com.dallerio.app.ui.dialog.DualDialogCallback;
import com.dallerio.app.ui.dialog.FeedbackTipsDialog;
import com.dallerio.app.ui.dialog.TipsDialog;
import com.dallerio.app.ui.fragment.GameTabFragment;
import com.dallerio.app.ui.fragment.GiftPackListFragment;
import com.dallerio.app.ui.fragment.HomeFragment;
import com.dallerio.app.ui.fragment.InformationFragment;
import com.dallerio.app.ui.fragment.ManageFragment;
import com.dallerio.app.ui.fragment.MineFragment;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main tabbed screen: hosts the home, gift pack, information, mine, game tab and my games
 * fragments, the ad overlay, the search box and the receivers for downloads, network and search
 * hints.
 */
@SuppressLint("ResourceAsColor")
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set true in onCreate and false in onDestroy.
     */
    public static boolean isActive = false;
    /**
     * The shown code only sets this to false, in onDestroy.
     */
    public static boolean isStarted = false;

    boolean initialized = false;
    boolean resumed = false;
    View topbarLayout;

    //个人中心
    ImageView meButton;

    private RadioGroup tabsGroup;
    private TextView tabRedTips;
    private View tabRedPoint3;
    private View tabRedPoint4;

    HomeFragment homeFragment;
    ManageFragment discoverFragment;
    MineFragment mineFragment;
    private GiftPackListFragment gameFragment;
    private InformationFragment rankFragment;
    private FragmentSwitcher tabAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * -1 means no tab is queued; it is static so setPendingTab works without an instance, and
     * onResume checks that tab and resets the value to -1.
     */
    private static int nextTabIndex = -1;
    /**
     * Time of the last back press that showed the exit tip; starting at 0 makes the first press
     * always show the tip.
     */
    private long lastBackPressTime = 0;
    /**
     * Either 0 or 1: becomes 1 when at least one running download task has app id 0, and that one
     * task is left out of the pending count in onCreate.
     */
    int hasPendingDownloads = 0;

    private DownloadReceiver activityReceiver;

    String regionCode = "0"; // 国家、地区

    /**
     * Static game queued by setPendingUpdate and consumed by handleDownloadResult, which clears it
     * after one use.
     */
    private static GameInfo pendingUpdate = null;
    long lastMsgId = 0;

    String lastAdText = "";
    View adLayout;
    ImageView adImage;
    TipsDialog updateTipsDialog;
    FeedbackTipsDialog feedbackDialog;
    DualDialogCallback dialogListener = new FeedbackDialogListener(this);

    String tabRegionCode = "0";
    String defaultSearchText = "";

    boolean destroyed;

    TipsDialog adDialog;
    /**
     * User whose auth values are cleared and saved when request 11001 returns RESULT_OK.
     */
    UserInfo pendingGame;

    /**
     * MainStartupTask started in initDownloadController and stopped in onDestroy; it receives the
     * init callbacks replayed in onCreate.
     */
    private BaseStartupTask downloadController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatusBar(true);

            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_main);

        setPageTag("2");

        // Must come before the request-state replay below, because that replay calls into
        // downloadController.
        initDownloadController();
        // Must run before FragmentSwitcher is built, because tabsGroup is found here and passed to
        // it.
        initViews();
        activityReceiver = new MainDownloadListener(this, this);
        activityReceiver.registerReceiver();

        GameBoxApplication.getInstance().registerPackageReceiver();
        isActive = true;

        homeFragment = new HomeFragment();
        gameFragment = new GiftPackListFragment();
        discoverFragment = new ManageFragment();
        mineFragment = new MineFragment();
        rankFragment = new InformationFragment();
        fragments.add(homeFragment);
        fragments.add(gameFragment);
        fragments.add(rankFragment);
        // List order is tab order: index 3 is the mine tab used by selectTab(3), index 4 the game
        // tabs and index 5 my games (discoverFragment), the download tab.
        fragments.add(mineFragment);
        fragments.add(new GameTabFragment());
        fragments.add(discoverFragment);
        // 为TabRadioGroup初始化适配器
        tabAdapter = new FragmentSwitcher(this, //
                fragments, R.id.main_tab_content, tabsGroup, false);
        tabAdapter.setOnTabCheckedListener(new TabCheckListener(this));

        networkReceiver = new MainActionListener(this, this);
        networkReceiver.registerReceiver();

        // init success.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            downloadController.onInitialized();
            if(GameBoxApplication.getInstance().getRegionRequestState() == 1){
                downloadController.onConfigured();
            }

        } else if (GameBoxApplication.getInstance().getPrimaryRequestState() == -1) {
            downloadController.onInitFailed();
        }
        boolean hasAnyPending = false;
        hasPendingDownloads = 0;
        // Finds whether any running task has app id 0; the loop stops at the first one.
        int downCount = DownloadManager.runningTasks.size();
        for (int i = 0; i < downCount; i++) {
            if (DownloadManager.runningTasks.get(i).downloadInfo.getAppId() == 0) {
                hasPendingDownloads = 1;
                break;
            }
        }
        // For example, three running tasks with one app id 0 give 3 - 1 = 2 > 0, so true; a single
        // task with app id 0 gives 1 - 1 = 0, so false.
        if (DownloadManager.runningTasks != null
                && DownloadManager.runningTasks.size() - hasPendingDownloads > 0) {
            hasAnyPending = true;
        }
        // onEmptyFlag has an empty body in this class, so the computed flag has no effect here.
        onEmptyFlag(hasAnyPending);

        keyWordReceiver = new SearchHintReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ewan.action.DefaultKeyWordChange");
        // Listens for the "ewan.action.DefaultKeyWordChange" broadcast; the receiver is
        // unregistered in onDestroy.
        registerReceiver(keyWordReceiver, intentFilter);
        //红点
        updateManager = new MainRedPointTask(this,this);
        updateManager.registerReceiver();
        // Called once right after registration, in addition to any later broadcasts the task
        // receives.
        updateManager.onInstalledGameChanged();
    }

    private void initDownloadController(){
        downloadController = new MainStartupTask(this,this);
        downloadController.start();
    }

    final void requestAdImage(int id, String regionCode) {
        Map<String, Object> reqContent = new HashMap<String, Object>();
        // The image id is sent as a decimal string together with the region code passed in by the
        // caller.
        reqContent.put("adimgid", Integer.toString(id));
        reqContent.put("regioncode", regionCode);
        new MainEmptyCallback(this, this, PacketConfig.code110011, reqContent);
    }

    final void requestTabConfig() {
        Map<String, Object> reqContent = new HashMap<String, Object>();
        // Uses the application's region code, not this activity's regionCode field.
        reqContent.put("regioncode", GameBoxApplication.getInstance().regionCode);
        new MainInfoCallback(this, this, PacketConfig.code110034, reqContent);
    }

    final void requestUpdateList() {
        Map<String, Object> reqContent = new HashMap<String, Object>();
        reqContent.put("regioncode", GameBoxApplication.getInstance().regionCode);
        new MainBannerCallback(this, this, PacketConfig.code110036, reqContent);
    }

    void showAdImage(ActivityBanner model) {
        // A null banner is ignored; otherwise it is stored as the overlay's tag even when it has
        // no picture URL, and an image is loaded only when the URL is non-empty.
        if (model == null) {
            return;
        }

        adLayout.setTag(model);
        if (!StringUtils.isEmpty(model.getActPic())) {
            ImageLoader.getInstance().displayImage(model.getActPic(), adImage,
                    imageOptions, new MainImageLoadListener(this));

        }
    }

    /**
     * Caches in memory and on disk, downsamples by powers of two and decodes to RGB_565, which
     * takes two bytes per pixel instead of four.
     */
    DisplayImageOptions imageOptions = new Builder().cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Same caching and decoding as imageOptions, plus a gray placeholder while loading and a
     * circular displayer for avatars.
     */
    DisplayImageOptions headOptions = new Builder()
            .showImageOnLoading(R.drawable.ic_mine_head_gray).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new CircleBitmapDisplayer())
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // 最新活动
    void updateRedPoint(ActivityCount count) {

        // A null count or a count of zero hides the red point; any positive number shows it.
        if (count != null && count.getActNums() > 0) {
            findViewById(R.id.ic_red_point).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ic_red_point).setVisibility(View.GONE);
        }
    }

    /**
     * Initialize the views.
     */
    private void initViews() {
        topbarLayout = findViewById(R.id.main_topbar_layout);

        //个人中心按钮
        meButton = (ImageView) findViewById(R.id.btn_main_topbar_me);

        // 首页tabs
        tabsGroup = (RadioGroup) findViewById(R.id.main_tabs_radiogroup);

        // 最新活动
        tabRedTips = (TextView) findViewById(R.id.main_tab_item_red_tips_3);
        tabRedPoint3 = findViewById(R.id.main_tab_item_red_point_3);

        tabRedPoint4 = findViewById(R.id.main_tab_item_red_point_4);
        adLayout = findViewById(R.id.main_ad_layout);
        adImage = (ImageView) findViewById(R.id.activity_ad_image);
        // The overlay takes touches through adTouchListener, and both the close button and the
        // image share adClickListener.
        adLayout.setOnTouchListener(adTouchListener);
        findViewById(R.id.btn_activity_ad_close).setOnClickListener(
                adClickListener);

        adImage.setOnClickListener(adClickListener);

        ((TextView) findViewById(R.id.public_topbar_search_textview))
                .setOnKeyListener(new MainSearchKeyListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // isFirstLaunch defaults to true for a version name with no stored value, so the
        // introduction screen opens on every resume until a value for that version name is stored.
        if (isFirstLaunch()) {
            startActivity(new Intent(this, IntroductionActivity.class));
        }

        if (nextTabIndex != -1) {
            ((RadioButton) tabsGroup.getChildAt(nextTabIndex)).setChecked(true);
            nextTabIndex = -1;
        }

        // onResume is forwarded by hand to each fragment that is currently added; fragments that
        // are not added are skipped.
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fragment.onResume();
            }
        }

        // A queued download is handled only once the primary request has succeeded; otherwise
        // pendingUpdate stays set for a later resume.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            handleDownloadResult();
        }
        // Created on the UI thread in onResume, so the Handler posts to the main looper and
        // UserAvatarLoader runs about 500 ms later.
        new Handler().postDelayed(new UserAvatarLoader(this), 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy", "onDestroy");
        // Each receiver below is unregistered and then set to null, so a repeated call skips it.
        GameBoxApplication.getInstance().refreshMonitor();

        if (activityReceiver != null) {
            activityReceiver.unregisterReceiver();
            activityReceiver = null;
        }
        // Called without a null check; downloadController is always assigned in onCreate through
        // initDownloadController.
        downloadController.stop();

        if (networkReceiver != null) {
            networkReceiver.unregisterReceiver();
            networkReceiver = null;
        }

        if (updateManager != null) {
            updateManager.unregisterReceiver();
            updateManager = null;
        }
        if (keyWordReceiver != null) {
            unregisterReceiver(keyWordReceiver);
            keyWordReceiver = null;
        }
        isActive = false;
        destroyed = true;
        isStarted = false;

        // The download query timer is stopped before super.onDestroy runs.
        GameDownloadHelper.stopQueryTimer();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        // Every added fragment is removed in one transaction before finishing;
        // commitAllowingStateLoss does not throw when state has already been saved.
        FragmentTransaction transatin = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transatin.remove(fragment);
            }
        }
        transatin.commitAllowingStateLoss();
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is handled here; key repeats and other keys
        // go straight to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // A visible ad overlay is hidden and the press consumed, so the exit check below is
            // not reached.
            if (adLayout.getVisibility() == View.VISIBLE) {
                adLayout.setVisibility(View.INVISIBLE);
                return true;
            }
            // With presses at 0 ms and then 2000 ms, the first shows tips_exit and records its
            // time; the second is within 3000 ms and goes to super, which reaches onBackPressed.
            if (System.currentTimeMillis() - lastBackPressTime > 3 * 1000) {
                GameBoxApplication.postIntMessage(R.string.tips_exit);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }

            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private BaseActionReceiver networkReceiver;
    private BroadcastReceiver keyWordReceiver;
    private BaseRedPointTask updateManager;

    void requestMessage(long msgId) {
        Map<String, Object> reqContent = new HashMap<String, Object>();
        reqContent.put("msgid", Long.toString(msgId));
        // Uses this activity's regionCode field, which stays "0" in the shown code.
        reqContent.put("regioncode", regionCode);

        new MainRequestCallback(this, this, PacketConfig.code110014, reqContent);
    }

    public static void setPendingTab(int pos) {
        nextTabIndex = pos;
    }

    public static void setPendingUpdate(GameInfo game) {
        pendingUpdate = game;
    }

    void onEmptyFlag(boolean isEmpty) {
    }

    final void handleDownloadResult() {
        // Nothing is queued, so there is nothing to resume or start and no message is posted.
        if (null == pendingUpdate) {
            return;
        }
        if (null != pendingUpdate) {
            DownloadBean d = null;
            boolean allow = false;
            // Looks for a running task with the same app id; d is left at the last task checked.
            for (DownloadTask dw : DownloadManager.runningTasks) {
                d = dw.downloadInfo;
                if (d.getAppId() == pendingUpdate.getAppId()) {
                    allow = true;
                    break;
                }
            }
            if (allow) {
                // start/update status.
                if (d.isInterrupted()) { // resume paused.
                    GameDownloadHelper.onGameMainBtnClickOperate(this,
                            pendingUpdate, 1, 0, 0, "30002");
                }
            } else {
                // 检查是否已安装相同版本
                boolean installed = false;
                // Any failure here, such as the package not being installed, leaves installed
                // false, so the download starts; only an equal version comparison skips it.
                if (!StringUtils.isEmpty(pendingUpdate.getPackageName())) {
                    try {
                        PackageInfo pinfo = PackageUtil.getInstalledPackageInfo(
                                MainActivity.this,
                                pendingUpdate.getPackageName(), 0);
                        CompareResult result = GameDownloadHelper.compareVersion(pinfo.versionName,
                                pendingUpdate.getGameVer());
                        installed = result.equals(CompareResult.EQUAL);
                    } catch (Exception e) {

                    }
                }
                if (!installed) {
                    GameDownloadHelper.onGameMainBtnClickOperate(this, pendingUpdate, 1, 0, 0, "30002");
                }
            }
            // The success message is posted whichever branch ran, and pendingUpdate is then
            // cleared so the same game is not handled twice.
            GameBoxApplication.postStringMessage(this.getString(
                    R.string.tips_web_add_download_success,
                    pendingUpdate.getAppName()));
            pendingUpdate = null;
        }
    }

    // --------------------------------------------------------
    // | This activity's public APIs
    // --------------------------------------------------------

    public void selectTab(int index) {
        ((RadioButton) tabsGroup.getChildAt(index)).setChecked(true);
        // Passing false retries a failed init without showing a tip.
        checkInitialized(false);
    }

    /**
     * Method for check the initialize state. If the init failed, issue a new init request.
     */
    public synchronized boolean checkInitialized(boolean showTipDialog) {
        boolean isInitialized = false;
        // -1 shows a failure tip when asked and calls requestByType(0) again; 0 shows a loading
        // tip when asked; only 1 returns true, and any other value returns false.
        switch (GameBoxApplication.getInstance().getPrimaryRequestState()) {
            case -1:
                if (showTipDialog) {
                    GameBoxApplication.postIntMessage(R.string.tips_check_init_failure);
                }
                GameBoxApplication.getInstance().requestByType(0);
                break;
            case 0:
                if (showTipDialog) {
                    GameBoxApplication
                            .postIntMessage(R.string.tips_check_init_loading);
                }

                break;
            case 1:
                isInitialized = true;
                break;
            default:
                break;
        }
        return isInitialized;
    }

    // -----------------------------------------------------------
    // | Click fetching event work here.
    // -----------------------------------------------------------
    @Override
    public void onClick(View v) {
        if (!StartGuard.startOnce()) {
            return;
        }
        if (v.getId() == R.id.btn_main_topbar_download) {
            if (!checkInitialized(true)) {
                return;
            }

            Intent intent = new Intent(this, DownloadManageActivity.class);

            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing DownloadManageActivity in the task and
            // closes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        } else if (v.getId() == R.id.btn_main_topbar_me) {
            selectTab(3);
        } else if (v.getId() == R.id.btn_public_edit_search) {
            if (!checkInitialized(true)) {
                return;
            }

            String input = ((TextView) findViewById(R.id.public_topbar_search_textview))
                    .getText().toString();
            // An empty search box shows a prompt and opens no search.
            if (StringUtils.isEmpty(input)) {
                GameBoxApplication.postStringMessage("请输入搜索词~~");
                return;
            }

            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("dosearch", true);
            intent.putExtra("searchwords", input);
            // Request code 10001 makes onActivityResult clear the search box whatever the result
            // code is.
            startActivityForResult(intent, 10001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (10001 == requestCode) {
            ((EditText) findViewById(R.id.public_topbar_search_textview))
                    .setText("");
            return;
        }
        // -1 is the value of Activity.RESULT_OK.
        if (requestCode == 11001 && -1 == resultCode) {
            pendingGame.setAuth(0);
            pendingGame.setPayAuth(0);

            GameBoxApplication.saveUserSession(pendingGame);
            if (updateTipsDialog != null) {
                updateTipsDialog.dismiss();
                updateTipsDialog = null;
            }
        }

    }

    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on) {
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
    /**
     * Reads a boolean preference named by the installed versionName, defaulting to true; if the
     * app's own package info cannot be found, it returns false.
     */
    final Boolean isFirstLaunch() {
        boolean isFirstLaunch = false;

        try {
            isFirstLaunch = PreferenceManager.getDefaultSharedPreferences(this).
                    getBoolean(
                            PackageUtil.getInstalledPackageInfo(this, getPackageName(), 0).versionName,
                            true
                    );
        } catch (PackageManager.NameNotFoundException e) {
            isFirstLaunch = false;
        }

        return isFirstLaunch;
    }

    /**
     * Both listeners are built in field initializers, so they already exist when initViews
     * attaches them in onCreate.
     */
    private View.OnTouchListener adTouchListener = new AdOverlayTouchListener(this);
    private View.OnClickListener adClickListener = new AdClickListener(this);


}
