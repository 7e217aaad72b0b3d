/*
 * Shows a paged list of games that have gift packs, for one module taken from the intent extras,
 * with pull-to-refresh and scroll-driven load-more. Refresh and load-more both go through
 * requestGiftPacks, which sends an app id as the paging key and passes the map to a callback
 * object. bindGiftPacks merges each returned page into giftPacks, drops duplicates by app id, and
 * updates the footer text, the empty view and the first and last ids used by the next request.
 * Tapping a row opens GiftPackListActivity for that game.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.adapter.GiftPackListAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.AppGiftInfo;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GiftPackList;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameGiftPackListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListener {

    private TextView titleView;
    LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private GiftPackListAdapter giftPackAdapter;
    private View footerView;
    private TextView footerLoadingText;

    /**
     * Decides whether the footer reads "no more" or "loading". It is recomputed on every bind that
     * carries items.
     */
    boolean hasNoMore = false;
    List<AppGiftInfo> giftPacks = new ArrayList<>();

    boolean isRefreshing = false;
    boolean isLoadingMore = false;
    /**
     * App ids of the first and last entries in giftPacks. A refresh sends the first and a
     * load-more sends the last. Both stay 0 until a non-empty page is bound.
     */
    private int firstGiftPackId = 0;
    private int lastGiftPackId = 0;

    /**
     * Read from the "GameGiftPackModuleID" extra and sent as "modelid"; it stays 0 when the extra
     * is absent.
     */
    private int moduleId = 0;
    private String regionCode = "0";
    String defaultRegionCode = "0";
    /**
     * When it is still empty at bind time, the title is taken from the response instead.
     */
    private String topbarTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_game_giftpack_list);
        setPageTag("24");

        this.initViews();

        Bundle extrasData = this.getIntent().getExtras();
        if (null != extrasData) {
            if (extrasData.containsKey("regioncode")
                    && extrasData.getString("regioncode") != null) {
                this.regionCode = extrasData.getString("regioncode");
            }
            if (extrasData.containsKey("TopbarTitle")) {
                this.topbarTitle = extrasData.getString("TopbarTitle");
            }
            if (extrasData.containsKey("GameGiftPackModuleID")) {
                this.moduleId = extrasData.getInt("GameGiftPackModuleID");
            }
        }
        this.titleView.setText(this.topbarTitle);
        this.findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
        this.refreshLayout.setRefreshing(true);
        // The first request sends app id 0, because nothing has been bound yet.
        this.refreshGiftPacks(this.firstGiftPackId);
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.topbar_title);

        emptyView = (LinearLayout) this.findViewById(R.id.giftpack_list_empty);
        TextView emptyTips = (TextView) this.findViewById(R.id.giftpack_list_empty_tips);
        emptyTips.setText(R.string.giftpack_list_empty_msg);

        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);

        ListView listView = (ListView) this.findViewById(R.id.giftpack_list);

        this.footerView = LayoutInflater.from(this).inflate(R.layout.footer_public_list_loading, null);
        this.footerLoadingText = (TextView) this.footerView.findViewById(R.id.footer_loading_txt);
        // The footer is added before setAdapter. ListView then wraps the adapter, and getItem
        // returns null for the footer row.
        listView.addFooterView(this.footerView);
        this.giftPackAdapter = new GiftPackListAdapter(this.giftPacks);
        listView.setAdapter(this.giftPackAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new GiftPackScrollListener(this));
    }

    private void refreshGiftPacks(int lastId) {
        this.isRefreshing = true;
        this.requestGiftPacks(lastId, this.moduleId, LoadType.REFRESH);
    }

    private void loadMoreGiftPacks(int lastId) {
        this.isLoadingMore = true;
        this.requestGiftPacks(lastId, this.moduleId, LoadType.LOADMORE);
    }

    /**
     * Leaves the swipe spinner running while a load-more request is pending.
     */
    final void stopRefreshIfNotLoadingMore() {
        if (!this.isLoadingMore) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Acts only once isRefreshing is false: it stops the spinner and, if the centre progress view
     * is showing, shrinks it away over 100 ms before marking it GONE.
     */
    final void finishRefresh() {
        if (!this.isRefreshing) {
            this.refreshLayout.setRefreshing(false);
            View progressLoading = this.findViewById(R.id.refresh_progress);
            if (progressLoading.getVisibility() == View.VISIBLE) {
                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(100);
                progressLoading.setAnimation(scaleAnim);
                scaleAnim.startNow();
                progressLoading.setVisibility(View.GONE);
            }
        }
    }

    void bindGiftPacks(GiftPackList resultList) {
        if (null != resultList && null != resultList.getPage()
                && null != resultList.getPage().getItems()) {
            if (this.topbarTitle.length() == 0) {
                this.titleView.setText(resultList.getTitle());
            }
            this.footerView.setVisibility(View.VISIBLE);
            List<AppGiftInfo> items = resultList.getPage().getItems();
            // For LOADMORE, each page item whose app id is already listed is removed from the page
            // before appending. Example: held [5, 7] and page [7, 9] append only [9]. hasNoMore is
            // set when the page holds fewer items than pageSize.
            if (resultList.getPage().getActionType().equals(LoadType.LOADMORE)) {
                this.hasNoMore = items.size() < resultList.getPage().getPageSize();
                for (AppGiftInfo aginfo : this.giftPacks) {
                    for (AppGiftInfo sgpinfo : items) {
                        if (sgpinfo.getAppId() == aginfo.getAppId()) {
                            // The break follows the removal at once, so the inner for-each
                            // iterator is never advanced over the changed list. Advancing it would
                            // throw ConcurrentModificationException.
                            items.remove(sgpinfo);
                            break;
                        }
                    }
                }
                this.giftPacks.addAll(items);
            } else if (resultList.getPage().getActionType().equals(LoadType.REFRESH)) {
                // Short refresh page: with nothing held, hasNoMore is set. Otherwise the held
                // entries duplicated by the page are removed, and the page is then put in front;
                // for example, held [3, 4, 5] and page [2, 3] become [2, 3, 4, 5]. A full page
                // replaces the whole list and resets hasNoMore.
                if (items.size() < resultList.getPage().getPageSize()) {
                    if (this.giftPacks.size() == 0) {
                        this.hasNoMore = true;
                    } else {
                        for (AppGiftInfo newItem : items) {
                            for (AppGiftInfo oldItem : this.giftPacks) {
                                if (newItem.getAppId() == oldItem.getAppId()) {
                                    this.giftPacks.remove(oldItem);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    this.giftPacks.clear();
                    if (this.giftPacks.size() == 0) {
                        this.hasNoMore = false;
                    }
                }
                this.giftPacks.addAll(0, items);
            }
            this.footerLoadingText.setText(this.hasNoMore ? R.string.string_footer_no_more : R.string.string_footer_loading);
            if (this.giftPacks.size() > 0) {
                // These ids feed onRefresh and onLoadMore. They are left unchanged when the list
                // becomes empty.
                this.firstGiftPackId = this.giftPacks.get(0).getAppId();
                this.lastGiftPackId = this.giftPacks.get(this.giftPacks.size() - 1).getAppId();
            } else {
                this.footerLoadingText.setText(R.string.string_footer_no_date);
            }
            this.giftPackAdapter.notifyDataSetChanged();
        }
        // This runs even for a null or incomplete response, so the empty view always matches the
        // current list.
        if (this.giftPacks.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends request code110028. "appid" carries the paging id, not the app being viewed, and
     * "position" is fixed at "2". The action type goes to the callback as well, so bindGiftPacks
     * can tell a refresh from an append.
     */
    private void requestGiftPacks(int lastId, int moduleId, LoadType actionType) {
        Map<String, String> paras = new HashMap();
        paras.put("regioncode", this.regionCode);
        paras.put("appid", Integer.toString(lastId));
        paras.put("maxcount", "0");
        String position = "2";
        paras.put("position", position);
        paras.put("modelid", Integer.toString(moduleId));
        paras.put("actiontype", Integer.toString(actionType.value));
        new GiftPackListCallback(this, this, PacketConfig.code110028, paras, actionType);
    }

    @Override
    public void onRefresh() {
        refreshGiftPacks(this.firstGiftPackId);
    }

    public void onLoadMore() {
        // Without a known last id there is nothing to page from, so only the spinner is stopped.
        if (lastGiftPackId == 0) {
            this.refreshLayout.setRefreshing(false);
        } else {
            this.loadMoreGiftPacks(this.lastGiftPackId);
        }
    }

    @Override
    public void onClick(View view) {
        if (!StartGuard.startOnce()) {
            return;
        }
        if (view.getId() == R.id.btn_public_topbar_back
                || view.getId() == R.id.topbar_title) {
            ActivityNavigator.sendBroadcast(this, this.getClass().getName() + this.createdTime);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!StartGuard.startOnce()) {
            return;
        }
        Adapter adapter = adapterView.getAdapter();
        Object obj = adapter.getItem(position);
        // Tapping the footer yields a null item, which this check filters out along with any
        // non-AppGiftInfo item.
        if (null != obj && obj instanceof AppGiftInfo) {
            AppGiftInfo appgiftInfo = (AppGiftInfo) obj;
            if (null != appgiftInfo) {
                GameInfo info = new GameInfo();
                info.setAppId(appgiftInfo.getAppId());
                info.setAppName(appgiftInfo.getAppName());
                info.setIcon(appgiftInfo.getIcon());

                // Opens the gift-pack list for the tapped game. It passes the game's app id and
                // name, tag "0", empty search words and the default region code.
                Intent intent = new Intent(this, GiftPackListActivity.class);
                intent.putExtra("AppID", appgiftInfo.getAppId());
                intent.putExtra("GiftPackTagName", "0");
                intent.putExtra("GiftPackSearchWords", "");
                intent.putExtra("TopbarTitle", appgiftInfo.getAppName());
                intent.putExtra("regioncode", this.defaultRegionCode);
                this.startActivity(intent);
            }
        }
    }
}
