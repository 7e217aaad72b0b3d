/*
 * Shows a paged, pull-to-refresh list of apps that have gift packs, and opens GiftPackListActivity
 * for the tapped app. Each onCreateView reuses a cached root view, binds it again and starts a
 * refresh; requests carry firstId or lastId as the appid cursor. GiftPackCallback clears the
 * loading flag and passes the parsed list to handleGiftPackResult. That method merges the page
 * into gifts, drops entries that share an app id, moves the cursors and shows or hides the empty
 * view. GiftPackScrollListener reads the same flags to decide when to call loadMore.
 */
package com.dallerio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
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
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftPackListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListener {
    private View rootView;
    private TextView titleView;
    /**
     * Package-visible so GiftPackCallback can show or hide it on failure.
     */
    LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private GiftPackListAdapter adapter;
    private View footerView;
    private TextView footerText;
    boolean noMoreData = false;
    /**
     * Shared by reference with each adapter that initViews creates, so it is changed in place.
     */
    List<AppGiftInfo> gifts = new ArrayList();
    boolean refreshing = false;
    boolean loadingMore = false;
    private int firstId = 0;
    private int lastId = 0;
    /**
     * Passed to requestGiftPacks as its modelId argument and sent as the modelid parameter; the
     * maxcount parameter is always "0".
     */
    private int pageSize = 112;
    /**
     * Region code sent with each request; it stays "0" in this class.
     */
    private String regionCode = "0";
    /**
     * Written by GiftPackCallback from each response and passed on as the regioncode extra.
     */
    String serverRegionCode = "0";
    /**
     * While it is empty, each result's title replaces the top bar title.
     */
    private String searchWords = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused each time the view is created again.
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.activity_game_giftpack_list, container, false);
        }

        // A reused root may still be attached to its old container; it must be detached before it
        // is returned, because adding a view that already has a parent throws.
        ViewGroup parent = (ViewGroup)this.rootView.getParent();
        if(parent != null) {
            parent.removeView(this.rootView);
        }

        // Runs on every onCreateView, so listeners are attached again each time the view is
        // recreated; the footer is added only once.
        this.initViews();
        // Each view creation shows the spinner and reloads from firstId, which is 0 the first
        // time.
        this.refreshLayout.setRefreshing(true);
        this.requestRefresh(this.firstId);
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"ResourceAsColor"})
    private void initViews() {
        this.rootView.findViewById(R.id.title_top).setVisibility(View.GONE);
        this.titleView = (TextView)this.rootView.findViewById(R.id.topbar_title);
        this.emptyView = (LinearLayout)this.rootView.findViewById(R.id.giftpack_list_empty);
        ((TextView)this.rootView.findViewById(R.id.giftpack_list_empty_tips)).setText(R.string.giftpack_list_empty_msg);
        this.refreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
        ListView list = (ListView)this.rootView.findViewById(R.id.giftpack_list);
        if(this.footerView == null) {
            this.footerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.footer_public_list_loading, null);
            this.footerText = (TextView)this.footerView.findViewById(R.id.footer_loading_txt);
            list.addFooterView(this.footerView);
        }
        // A new adapter is created each time, but it wraps the same gifts list.
        this.adapter = new GiftPackListAdapter(this.gifts);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        list.setOnScrollListener(new GiftPackScrollListener(this));
    }

    private void requestRefresh(int appId) {
        this.refreshing = true;
        this.requestGiftPacks(appId, this.pageSize, LoadType.REFRESH);
    }

    private void requestLoadMore(int appId) {
        this.loadingMore = true;
        this.requestGiftPacks(appId, this.pageSize, LoadType.LOADMORE);
    }

    /**
     * Stops the spinner only after the caller has cleared loadingMore.
     */
    final void finishLoadMore() {
        if(!this.loadingMore) {
            this.refreshLayout.setRefreshing(false);
        }

    }

    final void finishRefresh() {
        if(!this.refreshing) {
            this.refreshLayout.setRefreshing(false);
            View progressView = this.rootView.findViewById(R.id.refresh_progress);
            if(progressView.getVisibility() == View.VISIBLE) {
                // Shrinks the progress view to nothing about its centre over 100 ms, then hides
                // it.
                ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
                animation.setDuration(100L);
                progressView.setAnimation(animation);
                animation.startNow();
                progressView.setVisibility(View.GONE);
            }
        }

    }

    void handleGiftPackResult(GiftPackList result) {
        // A null result or missing items skips the merge, but the empty view is still updated at
        // the end.
        if(result != null && result.getData() != null && result.getData().getItems() != null) {
            if(this.searchWords.length() == 0) {
                this.titleView.setText(result.getTitle());
            }

            this.footerView.setVisibility(View.VISIBLE);
            List items = result.getData().getItems();
            if(result.getData().getActionType().equals(LoadType.LOADMORE)) {
                // A page with fewer items than maxCount ends paging.
                this.noMoreData = items.size() < result.getData().getMaxCount();
                // Removes from the incoming page any item whose app id is already in gifts. For
                // example, gifts [5,7] and items [7,9] leave items [9], giving [5,7,9]. The break
                // right after remove keeps the inner iterator from being used once its list has
                // changed.
                Iterator giftIterator = this.gifts.iterator();

                while(giftIterator.hasNext()) {
                    AppGiftInfo gift = (AppGiftInfo)giftIterator.next();
                    Iterator itemIterator = items.iterator();

                    while(itemIterator.hasNext()) {
                        AppGiftInfo item = (AppGiftInfo)itemIterator.next();
                        if(item.getAppId() == gift.getAppId()) {
                            items.remove(item);
                            break;
                        }
                    }
                }

                this.gifts.addAll(items);
            } else if(result.getData().getActionType().equals(LoadType.REFRESH)) {
                // On a non-empty list, a short refresh page first removes existing entries that
                // share an app id with an incoming item, then the page goes in front. For example,
                // gifts [5,7,9] and items [9,11] give [9,11,5,7]. A full page instead clears the
                // list and resets noMoreData.
                if(items.size() < result.getData().getMaxCount()) {
                    if(this.gifts.size() == 0) {
                        this.noMoreData = true;
                    } else {
                        Iterator itemIterator = items.iterator();

                        while(itemIterator.hasNext()) {
                            AppGiftInfo item = (AppGiftInfo)itemIterator.next();
                            Iterator giftIterator = this.gifts.iterator();

                            while(giftIterator.hasNext()) {
                                AppGiftInfo gift = (AppGiftInfo)giftIterator.next();
                                if(item.getAppId() == gift.getAppId()) {
                                    // Only the first matching entry is removed for each incoming
                                    // item; breaking at once keeps giftIterator from being used
                                    // after the removal.
                                    this.gifts.remove(gift);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    this.gifts.clear();
                    if(this.gifts.size() == 0) {
                        this.noMoreData = false;
                    }
                }

                // Inserted at index 0 so refreshed entries come first.
                this.gifts.addAll(0, items);
            }

            this.footerText.setText(this.noMoreData?R.string.string_footer_no_more:R.string.string_footer_loading);
            if(this.gifts.size() > 0) {
                // Cursors come from the ends of the merged list; an empty list keeps the old
                // values and shows the no-data footer.
                this.firstId = ((AppGiftInfo)this.gifts.get(0)).getAppId();
                this.lastId = ((AppGiftInfo)this.gifts.get(this.gifts.size() - 1)).getAppId();
            } else {
                this.footerText.setText(R.string.string_footer_no_date);
            }

            this.adapter.notifyDataSetChanged();
        }

        // Runs for every result, null ones included, so the empty view always matches gifts.
        if(this.gifts.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Sends appid as the cursor and actiontype from loadType; the callback receives loadType so it
     * knows which flag to clear.
     */
    private void requestGiftPacks(int appId, int modelId, LoadType loadType) {
        Map params = new HashMap();
        params.put("regioncode", this.regionCode);
        params.put("appid", Integer.toString(appId));
        params.put("maxcount", "0");
        params.put("position", "2");
        params.put("modelid", Integer.toString(modelId));
        params.put("actiontype", Integer.toString(loadType.value));
        new GiftPackCallback(this, this.getActivity(), PacketConfig.GIFT_PACK_LIST, params, loadType);
    }

    @Override
    public void onRefresh() {
        // A swipe reloads from firstId, the app id at the top.
        this.requestRefresh(this.firstId);
    }

    public void loadMore() {
        // lastId 0 means nothing has loaded yet, so there is no cursor and the spinner just stops.
        if(this.lastId == 0) {
            this.refreshLayout.setRefreshing(false);
        } else {
            this.requestLoadMore(this.lastId);
        }

    }

    @Override
    public void onClick(View view) {
        if(StartGuard.startOnce()) {
            ;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores the tap when StartGuard.startOnce() returns false; the footer row gives null
        // from the wrapped adapter and fails the instanceof check.
        if(StartGuard.startOnce()) {
            Object item = parent.getAdapter().getItem(position);
            if(item != null && item instanceof AppGiftInfo) {
                AppGiftInfo gift = (AppGiftInfo)item;
                if(gift != null) {
                    GameInfo gameInfo = new GameInfo();
                    gameInfo.setAppId(gift.getAppId());
                    gameInfo.setAppName(gift.getAppName());
                    gameInfo.setIcon(gift.getIcon());
                    // Opens the app's gift packs with tag "0", no search words, the app name as
                    // title, and the region code from the last response.
                    Intent intent = new Intent(this.getActivity(), GiftPackListActivity.class);
                    intent.putExtra("AppID", gift.getAppId());
                    intent.putExtra("GiftPackTagName", "0");
                    intent.putExtra("GiftPackSearchWords", "");
                    intent.putExtra("TopbarTitle", gift.getAppName());
                    intent.putExtra("regioncode", this.serverRegionCode);
                    this.startActivity(intent);
                }
            }
        }

    }
}
