/*
 * Shows the game management tab. It has an update banner for pending update downloads, a list of
 * downloading tasks, a downloaded-games list, and a recommended list that appears only when the
 * other three sections are empty. onActivityCreated reads an optional region code from the
 * activity intent, binds the views in initViews, and posts InitRunnable to load the list and
 * register the observers. Those observers and GameListCallback write the package-private fields
 * and call refreshUpdateView, applyGameList and updateMessageBadge. onDestroy unregisters both
 * observers.
 */
package com.dallerio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.DownloadTaskListAdapter;
import com.dallerio.app.adapter.DownloadedGameListAdapter;
import com.dallerio.app.adapter.GameByTagAdapter;
import com.dallerio.app.adapter.GameItemActionListener;
import com.dallerio.app.adapter.GameSelectListener;
import com.dallerio.app.adapter.ItemActionListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.AppPreferences;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.receiver.BaseRedPointTask;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.UpdateGameListActivity;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏管理Fragement
 */
public class ManageFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * This field is static and is rebuilt by every refreshUpdateView call. It holds
     * DownloadManager.pendingBeans minus the beans whose app id has a running non-silent task;
     * updateMessageBadge adds its size to the badge count.
     */
    public static List<DownloadBean> updateTasks;

    static {
        updateTasks = new ArrayList<DownloadBean>();
    }

    private View rootView;
    private RelativeLayout updateLayout;
    private ImageView updateFirstIcon;
    private ImageView updateSecondIcon;
    private TextView updateTipView;
    private LinearLayout downloadingLayout;
    ListView downloadingListView;
    ListView downloadedListView;
    private LinearLayout downloadedLayout;
    private LinearLayout recommendLayout;
    ListView recommendListView;
    private TextView recommendTitle;
    private DownloadedGameListAdapter downloadedAdapter;
    private GameByTagAdapter recommendAdapter;
    DownloadTaskListAdapter downloadingAdapter;
    private GameSelectListener gameLayoutListener;
    private ItemActionListener gameItemListener;
    private GameItemActionListener gameActionListener;
    /**
     * refreshRecommend clears and refills this list in place, and ManageDownloadObserver writes
     * download state onto its entries.
     */
    List<GameInfo> recommendGames;

    /* 推荐列表最多显示的游戏数（0 表示不限制） */
    private static int maxRecommendCount = 0;
    /**
     * refreshRecommend drops fetched games whose package names match these entries, and the
     * download observer also updates matching entries here.
     */
    List<GameInfo> installedGames;
    /**
     * Holds the games from the latest response. refreshRecommend removes installed games from it
     * directly, so that filtering lasts until the next applyGameList refills it.
     */
    private List<GameInfo> fetchedGames;
    private boolean recommendDisabled = false;
    /**
     * While this is true, refreshRecommend does nothing; loadGameList's cache path and
     * GameListCallback reset it to false.
     */
    boolean loadingRecommend = false;
    private String defaultRegionCode = "0";
    /**
     * Starts as "0" and takes the message of each successful list response; it is sent when a
     * recommended row opens the detail screen.
     */
    String regionCode = defaultRegionCode;
    /**
     * The region sent in the list request; it comes from the host activity's "regioncode" extra
     * when that extra is present and not null.
     */
    private String intentRegionCode = "0";
    DisplayImageOptions imageOptions = null;
    BaseRedPointTask updateChecker;
    /* 下载任务更新接收 */
    DownloadReceiver downloadObserver;

    /**
     * This is set on the first onResume and never reset here, so hasResumed reports whether the
     * fragment has ever resumed.
     */
    private boolean resumed = false;

    public boolean hasResumed() {
        return resumed;
    }

    public void onUpdateCheck() {

    }

    /**
     * The lists and listeners are created here, before any view exists, so that initViews can hand
     * them to the adapters.
     */
    public ManageFragment() {
        installedGames = new ArrayList<GameInfo>();
        recommendGames = new ArrayList<GameInfo>();
        fetchedGames = new ArrayList<GameInfo>();
        gameItemListener = new GameItemListener(this);
        gameLayoutListener = new GameLayoutListener(this);
        gameActionListener = new GameActionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept when the view is recreated. If it is still attached to an old
        // parent, it is detached first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_manage, container,
                    false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("regioncode")) {
                    // A present but null extra keeps the default "0".
                    if (extras.getString("regioncode") != null)
                        intentRegionCode = extras.getString("regioncode");
                }
            }
        }

        // initViews must run before InitRunnable, because the refreshUpdateView call at the end of
        // that runnable uses the views bound here.
        initViews();

        /* 延迟初始化部分过程，延迟执行 */
        new Handler().postDelayed(new InitRunnable(this), 100L);
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Both observers were registered by InitRunnable; setting them to null afterwards means a
        // repeated call skips unregistering.
        if (downloadObserver != null) {
            downloadObserver.unregisterReceiver();
            downloadObserver = null;
        }

        if (updateChecker != null) {
            updateChecker.unregisterReceiver();
            updateChecker = null;
        }

        releaseResources();
        super.onDestroy();
    }

    private void releaseResources() {

    }

    /**
     * Rebuilds updateTasks and decides which of the four sections are visible. It needs the views
     * and adapters bound by initViews.
     */
    public void refreshUpdateView() {
        updateTasks.clear();
        int i;
        for (i = 0; i < DownloadManager.pendingBeans.size(); i++) {
            updateTasks.add(DownloadManager.pendingBeans.get(i));
        }
        /* 去掉正在非静默下载的任务 */
        int j;
        // Each running non-silent task removes at most one pending bean with its app id. For
        // example, pending ids [5, 7, 5] with a running non-silent task for 5 leave [7, 5].
        for (i = 0; i < DownloadManager.runningTasks.size(); i++) {
            for (j = 0; j < updateTasks.size(); j++) {
                if ((updateTasks.get(j).getAppId() != DownloadManager.runningTasks
                        .get(i).downloadInfo.getAppId())
                        || DownloadManager.runningTasks.get(i).downloadInfo.isSilent()) continue;
                updateTasks.remove(j);
                break;
            }
        }

        // One or two tasks get a fixed count text. Three or more show the first two icons and
        // tips_update_game formatted with the full count, for example 5.
        if (updateTasks.size() > 0) {
            updateLayout.setVisibility(View.VISIBLE);
            if (updateTasks.size() == 1) {
                ImageLoader.getInstance().displayImage(updateTasks.get(0).getIconUrl(),
                        updateFirstIcon, imageOptions);
                updateFirstIcon.setVisibility(View.VISIBLE);
                updateSecondIcon.setVisibility(View.GONE);
                updateTipView.setText("1款游戏可更新");
            } else if (updateTasks.size() == 2) {
                updateFirstIcon.setVisibility(View.VISIBLE);
                updateSecondIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(updateTasks.get(0).getIconUrl(),
                        updateFirstIcon, imageOptions);
                ImageLoader.getInstance().displayImage(updateTasks.get(1).getIconUrl(),
                        updateSecondIcon, imageOptions);
                updateTipView.setText("2款游戏可更新");
            } else {
                updateFirstIcon.setVisibility(View.VISIBLE);
                updateSecondIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(updateTasks.get(0).getIconUrl(),
                        updateFirstIcon, imageOptions);
                ImageLoader.getInstance().displayImage(updateTasks.get(1).getIconUrl(),
                        updateSecondIcon, imageOptions);
                updateTipView.setText(getActivity().getString(
                        R.string.tips_update_game, updateTasks.size()));
            }
        } else {
            updateLayout.setVisibility(View.GONE);
        }

        if (GameDownloadHelper.countUnfinished() > 0) {
            downloadedLayout.setVisibility(View.VISIBLE);
            downloadedAdapter.refresh();
        } else {
            downloadedLayout.setVisibility(View.GONE);
        }

        if (GameDownloadHelper.countActiveDownloads() > 0) {
            downloadingLayout.setVisibility(View.VISIBLE);
            downloadingAdapter.refresh();
        } else {
            downloadingLayout.setVisibility(View.GONE);
        }

        // The recommended list appears only when there is no unfinished, active or update entry
        // and at least one recommended game. In that case the page scrolls back to the top.
        if (GameDownloadHelper.countUnfinished() == 0
                && GameDownloadHelper.countActiveDownloads() == 0
                && updateTasks.size() == 0 && recommendGames.size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            ScrollView scroller = (ScrollView) getView().findViewById(
                    R.id.game_list_layout);
            scroller.smoothScrollTo(0, 0);
            recommendAdapter.refresh();
            updateLayout.setVisibility(View.GONE);
            downloadingLayout.setVisibility(View.GONE);
            updateLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds views through getView(), so it needs the root returned by onCreateView. Item clicks on
     * all three lists go to onItemClick, and long clicks on the downloading and downloaded lists
     * go to their own adapters.
     */
    @SuppressLint("ResourceAsColor")
    private void initViews() {

        updateLayout = (RelativeLayout) getView().findViewById(
                R.id.update_game_layout);
        updateFirstIcon = (ImageView) getView().findViewById(
                R.id.update_game_first_icon);
        updateSecondIcon = (ImageView) getView().findViewById(
                R.id.update_game_second_icon);
        updateTipView = (TextView) getView().findViewById(
                R.id.update_game_tip);
        updateLayout.setOnClickListener(this);

        downloadingLayout = (LinearLayout) getView().findViewById(
                R.id.downloading_game_list_layout);
        downloadingListView = (ListView) getView().findViewById(
                R.id.downloading_game_list);
        downloadingAdapter = new DownloadTaskListAdapter(gameItemListener, false, false);
        downloadingListView.setAdapter(downloadingAdapter);
        downloadingListView.setOnItemClickListener(this);
        downloadingListView.setOnItemLongClickListener(downloadingAdapter);

        downloadedLayout = (LinearLayout) getView().findViewById(
                R.id.downloaded_game_list_layout);
        downloadedListView = (ListView) getView().findViewById(
                R.id.downloaded_game_list);
        downloadedAdapter = new DownloadedGameListAdapter(getActivity(), gameLayoutListener, false, false);
        downloadedListView.setAdapter(downloadedAdapter);
        downloadedListView.setOnItemClickListener(this);
        downloadedListView.setOnItemLongClickListener(downloadedAdapter);

        recommendLayout = (LinearLayout) getView().findViewById(
                R.id.recommendation_game_list_layout);
        recommendListView = (ListView) getView().findViewById(
                R.id.recommendation_game_list);
        recommendTitle = (TextView) getView().findViewById(
                R.id.recommendation_game_listmodule_title);

        getView().findViewById(R.id.recommendation_game_list_module_more)
                .setOnClickListener(this);
        recommendAdapter = new GameByTagAdapter(recommendGames, gameActionListener, false, false, false);
        recommendAdapter.refresh();
        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setOnItemClickListener(this);
    }

    /**
     * Returns without doing anything when the fragment has no activity or view, since
     * GameListCallback can call it at any time.
     */
    final void applyGameList(GameListResponse response) {

        if (getActivity() == null || getView() == null) {
            return;
        }

        // A response missing its data or games keeps the previous fetchedGames and title, but the
        // recommended list and the banner are still refreshed.
        if (response != null && response.getData() != null
                && response.getData().getGames() != null) {
            fetchedGames.clear();
            fetchedGames.addAll(response.getData().getGames());
            recommendTitle
                    .setText(response.getTitle() == null ? "" : response.getTitle());
        }

        refreshRecommend();
        refreshUpdateView();
    }

    private void refreshRecommend() {

        if (getActivity() == null || getView() == null) {
            return;
        }

        if (recommendDisabled || loadingRecommend) {
            return;
        }

        /* 推荐列表中去掉已安装的游戏 */
        for (int i = 0; i < installedGames.size(); i++) {
            for (int j = 0; j < fetchedGames.size(); j++) {
                if (installedGames.get(i).getPackageName()
                        .equals(fetchedGames.get(j).getPackageName())) {
                    fetchedGames.remove(j);
                    break;
                }
            }
        }

        List<GameInfo> recommendList = null;
        // A positive cap copies the first maxRecommendCount games, for example 10 of 25. A cap of
        // 0, or a list no longer than the cap, uses fetchedGames itself.
        if (maxRecommendCount > 0) {
            recommendList = new ArrayList<GameInfo>();
            if (fetchedGames.size() > maxRecommendCount) {
                recommendList.addAll(fetchedGames.subList(0, maxRecommendCount));
            } else {
                recommendList = fetchedGames;
            }
        } else {
            recommendList = fetchedGames;
        }
        recommendGames.clear();
        recommendGames.addAll(recommendList);

        // bindDownloadInfo runs on the new entries before the adapter redraws them.
        GameDownloadHelper.bindDownloadInfo(recommendGames);
        recommendAdapter.refresh();

        getView();
    }

    public final void loadGameList() {

        // In state 1 a fresh request is built, and GameListCallback applies its result. Any other
        // state shows the cached JSON from an earlier success, if there is one, and clears the
        // loading flag at once.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            Map<String, Object> parameters = new HashMap<String, Object>();
            // Only the region code varies between requests; the other parameters are fixed values.
            parameters.put("regioncode", intentRegionCode);
            parameters
                    .put("actiontype", Integer.toString(LoadType.REFRESH.value));
            parameters.put("flagid", Integer.toString(GameInfo.CODE_201));
            parameters.put("appid", "0");
            parameters.put("typeid", Integer.toString(0));
            parameters.put("maxcount", Integer.toString(0));
            parameters.put("tagid", "0");
            parameters.put("tagcollid", "0");
            parameters.put("words", "");
            parameters.put("position", Integer.toString(4));
            new GameListCallback(this,
                    getActivity(), PacketConfig.code110029, parameters);
        } else {
            ((MainActivity) getActivity()).checkInitialized(false);
            JSONObject jsonObject = AppPreferences.loadJson(getActivity(),
                    "GameList" + GameInfo.CODE_201);
            if (jsonObject != null) {
                GameListResponse response = new GameListResponse(jsonObject);
                applyGameList(response);
            }
            loadingRecommend = false;
            onLoadFinished();
        }
    }

    final void onLoadFinished() {

    }

    final void onRefreshHook() {

    }

    @Override
    public void onClick(View view) {

        // The "more" link switches to tab index 4 only when the host is a MainActivity; the update
        // banner opens UpdateGameListActivity.
        if (view.getId() == R.id.recommendation_game_list_module_more) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).selectTab(4);
            }
        } else if (view.getId() == R.id.update_game_layout) {
            startActivity(new Intent(getActivity(), UpdateGameListActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {

        // Dispatches by which list was tapped. Downloaded and downloading rows are handled by
        // their adapters. Recommended rows open the detail screen with regionCode after the
        // initialization check, without the StartGuard gate.
        if (adapterView.equals(downloadedListView)) {
            downloadedAdapter.onItemSelected(view, position);
        } else if (adapterView.equals(recommendListView)) {
            if (!((MainActivity) getActivity()).checkInitialized(true)) {
                return;
            }

            Intent intent = new Intent(getActivity(), GameInfoActivity.class);
            intent.putExtra("regioncode", regionCode);
            intent.putExtra("gameinfokey", recommendAdapter.getGame(position));
            startActivity(intent);
        } else if (adapterView.equals(downloadingListView)) {
            downloadingAdapter.onItemSelected(view, position);
        }

    }

    /**
     * The badge total is uninstalled downloads plus updateTasks, for example 2 + 3 = 5. It is
     * saved with saveRunCount and then broadcast, so updateTasks should already be rebuilt by
     * refreshUpdateView.
     */
    final void updateMessageBadge() {
        int count = GameDownloadHelper
                .countUninstalledDownloads(getActivity())
                + updateTasks.size();
        GameBoxApplication.saveRunCount(count);
        Logger.debug("TabManageFragment", "total msg ==" + GameBoxApplication.getRunCount());
        BaseRedPointTask.sendBroadcast(getActivity());
    }

}
