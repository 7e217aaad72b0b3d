/*
 * Shows a paged, pull-to-refresh list of games for the layout id held by BaseFragment, and keeps
 * download progress in sync through a DownloadStateReceiver. A first load comes from refresh() or
 * a swipe, and paging comes from the scroll listener; requestFirstPage and requestNextPage set
 * their flag and call requestGames. handleGameListResult merges a response into games and moves
 * the firstId and lastId cursors. finishRefresh and finishLoadMore stop the spinner only after the
 * matching flag has been cleared. GameListScrollListener reads the same flags, together with
 * noMoreData, to decide when to page.
 */
package com.dallerio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.GameByTagAdapter;
import com.dallerio.app.adapter.GameItemActionListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is also its list's item-click listener, the swipe layout's refresh listener and the
 * adapter's item-action listener.
 */
public class GameListFragment extends BaseFragment implements AdapterView.OnItemClickListener, GameItemActionListener, RefreshListener {
    private SwipeRefreshLayout refreshLayout;
    ListView listView;
    GameByTagAdapter adapter;
    private View footerView;
    private TextView footerText;
    private DownloadReceiver downloadReceiver;
    /**
     * Set when a page comes back shorter than maxCount; while it is set, scrolling starts no more
     * paging.
     */
    boolean noMoreData = false;
    /**
     * App ids of the first and last entries in games, sent as the appid cursor for refresh and
     * load-more; 0 until a page arrives.
     */
    private int firstId = 0;
    private int lastId = 0;
    /**
     * Shared by reference with the adapter and DownloadStateReceiver, so it is changed in place
     * rather than replaced.
     */
    List<GameInfo> games = new ArrayList();
    /**
     * True while a first-page or next-page request is outstanding; the scroll listener does not
     * page while either flag is set.
     */
    boolean refreshing = false;
    boolean loadingMore = false;
    /**
     * Passed to GameInfoActivity as the regioncode extra when an item is clicked.
     */
    String replyRegionCode = "0";
    /**
     * Only makes refresh() post the delayed first load once; downloadReceiver itself is registered
     * in onActivityCreated.
     */
    private boolean receiverRegistered = false;

    @Override public void refresh() {
        super.refresh();
        if(!receiverRegistered) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread.
            new Handler().postDelayed(new DelayedRefreshTask(this), 200L);
            receiverRegistered = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.createView(inflater, container, savedInstanceState, R.layout.fragment_game_item_game);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();

        // Created after initViews because the receiver reads games, adapter and listView;
        // onDestroy unregisters it.
        downloadReceiver = new DownloadStateReceiver(this, this.getActivity());
        downloadReceiver.registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if(this.downloadReceiver != null) {
            this.downloadReceiver.unregisterReceiver();
            this.downloadReceiver = null;
        }

        super.onDestroy();
    }

    public void refreshGames() {
        // Nothing is requested while layoutId is 0, so the spinner is not started either.
        if(this.layoutId != 0) {
            this.refreshLayout.setRefreshing(true);
            // firstId is 0 on the first load and the app id of the top entry after that.
            this.requestFirstPage(this.firstId, this.layoutId);
        }

    }

    @SuppressLint({"ResourceAsColor"})
    private void initViews() {
        this.refreshLayout = (SwipeRefreshLayout)this.getView().findViewById(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
        this.listView = (ListView)this.getView().findViewById(R.id.game_list);
        this.footerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.footer_public_list_loading, null);
        this.footerText = (TextView)this.footerView.findViewById(R.id.footer_loading_txt);
        this.listView.addFooterView(this.footerView);
        this.adapter = new GameByTagAdapter(this.games, this, false, false, false);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(new GameListScrollListener(this));
    }

    private void requestFirstPage(int appId, int modelId) {
        // The flag is set before the request, so the scroll listener cannot start a load-more in
        // the meantime.
        this.refreshing = true;
        this.requestGames(appId, modelId, LoadType.REFRESH);
    }

    private void requestNextPage(int appId, int modelId) {
        this.loadingMore = true;
        this.requestGames(appId, modelId, LoadType.LOADMORE);
    }

    final void finishRefresh() {
        // Returns when detached, since getView() would be null and the lookups below would fail.
        if(this.getActivity() == null || this.getView() == null) {
            return;
        }
        // Does nothing while refreshing is still true; the caller must clear it first.
        if(!this.refreshing) {
            this.refreshLayout.setRefreshing(false);
            View progressView = this.getView().findViewById(R.id.refresh_progress);
            if(progressView.getVisibility() == View.VISIBLE) {
                // Shrinks the progress view from full size to zero about its own centre (pivot
                // type 1 is relative to self, and 0.5 is the middle) over 100 ms, then hides it.
                ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
                animation.setDuration(100L);
                progressView.setAnimation(animation);
                animation.startNow();
                progressView.setVisibility(View.GONE);
            }
        }

    }

    final void finishLoadMore() {
        if(this.getActivity() == null || this.getView() == null) {
            return;
        }
        if(!this.loadingMore) {
            this.refreshLayout.setRefreshing(false);
        }

    }

    void handleGameListResult(GameListResponse response) {
        if(this.getActivity() == null || this.getView() == null) {
            return;
        }
        // A response with no data or no items is ignored entirely, so the list, cursors and footer
        // stay as they were.
        if(response.getData() != null && response.getData().getItems() != null) {
            this.footerView.setVisibility(View.VISIBLE);
            GameDownloadHelper.fillGameNames(response.getData().getItems());
            GameDownloadHelper.bindDownloadInfo(response.getData().getItems());
            if(response.getData().getActionType().equals(LoadType.LOADMORE)) {
                // Paging stops once the server returns fewer than maxCount items; for example, 12
                // items with maxCount 20 sets noMoreData.
                this.noMoreData = response.getData().getItems().size() < response.getData().getMaxCount();
                this.games.addAll(response.getData().getItems());
            } else if(response.getData().getActionType().equals(LoadType.REFRESH)) {
                // A short refresh page is put in front of the existing entries and sets noMoreData
                // only when the list was empty. A full page clears the list and resets noMoreData,
                // because more pages may follow.
                if(response.getData().getItems().size() < response.getData().getMaxCount()) {
                    if(this.games.size() == 0) {
                        this.noMoreData = true;
                    }
                } else {
                    this.games.clear();
                    if(this.games.size() == 0) {
                        this.noMoreData = false;
                    }
                }

                // Inserted at index 0 so the refreshed entries sit above anything kept from
                // before.
                this.games.addAll(0, response.getData().getItems());
            }

            this.footerText.setText(this.noMoreData?R.string.string_footer_no_more:R.string.string_footer_loading);
            // Cursors are read from the ends of the merged list; an empty list keeps the old
            // cursors and shows the no-data footer instead.
            if(this.games.size() > 0) {
                this.firstId = this.games.get(0).getAppId();
                this.lastId = this.games.get(this.games.size() - 1).getAppId();
            } else {
                this.footerText.setText(R.string.string_footer_no_date);
            }

            // The adapter is refreshed last, after the list and footer already show the new page.
            this.adapter.refresh();
        }

    }

    private void requestGames(int appId, int modelId, LoadType loadType) {
        // Requests go out only when the application's primary request state is 1. Otherwise
        // MainActivity is asked to check initialization, and the pending flag is cleared so the
        // spinner stops.
        if(GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            Map params = new HashMap();
            params.put("flagid", "0");
            params.put("modelid", Integer.toString(modelId));
            params.put("tagid", "0");
            params.put("appid", Integer.toString(appId));
            params.put("actiontype", Integer.toString(loadType.value));
            // Asks for 20 items per page; handleGameListResult compares the count returned with
            // the response's maxCount.
            params.put("maxcount", Integer.toString(20));
            params.put("position", "2");
            params.put("regioncode", super.regionCode);
            // No reference to the callback is kept; the outcome is handled inside
            // GameListPageCallback.
            new GameListPageCallback(this, this.getActivity(), PacketConfig.GAME_LIST, params, loadType);
        } else {
            ((MainActivity)this.getActivity()).checkInitialized(false);
            if(loadType.equals(LoadType.REFRESH)) {
                this.refreshing = false;
                this.finishRefresh();
            } else if(loadType.equals(LoadType.LOADMORE)) {
                this.loadingMore = false;
                this.finishLoadMore();
            }
        }

    }

    @Override
    public void onRefresh() {
        // A swipe restarts from firstId, the app id currently at the top.
        this.requestFirstPage(this.firstId, this.layoutId);
    }

    public void loadMoreGames() {
        // lastId 0 means no page has arrived yet, so there is no cursor to page from and the
        // spinner is simply stopped.
        if(this.lastId == 0) {
            this.refreshLayout.setRefreshing(false);
        } else {
            this.requestNextPage(this.lastId, this.layoutId);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores the tap when StartGuard.startOnce() returns false.
        if(!StartGuard.startOnce()) {
            return;
        }
        // Reads through the parent's adapter because the footer makes ListView wrap
        // GameByTagAdapter; the footer row gives null and fails the instanceof check.
        Object mobj = parent.getAdapter().getItem(position);
        if(mobj != null && mobj instanceof GameInfo) {
            GameInfo gameInfo = (GameInfo)mobj;
            if(gameInfo != null) {
                Intent intent = new Intent(getActivity(), GameInfoActivity.class);
                intent.putExtra("gameinfokey", gameInfo);
                intent.putExtra("regioncode", replyRegionCode);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * The adapter's per-item action callbacks are accepted but do nothing in this list.
     */
    @Override
    public void onPrefectureClick(GameInfo gameInfo) {
    }

    @Override
    public void onGiftClick(GameInfo gameInfo) {
    }

    @Override
    public void onRaidersClick(GameInfo gameInfo) {
    }

    @Override
    public void onBbsClick(GameInfo gameInfo) {
    }

    @Override
    public void onUninstallClick(GameInfo gameInfo) {
    }
}
