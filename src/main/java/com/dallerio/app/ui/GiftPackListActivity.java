/*
 * Shows a paged, pull-to-refresh list of gift packs, either a filtered catalogue or the user's own
 * packs, and lets the user open or claim one. onCreate reads the filters from the intent extras
 * and starts a REFRESH request. Pull-to-refresh and load-more build request arguments in
 * requestGiftPacks, and handleListResult merges each returned page into the shared giftPacks list
 * that the adapter displays. The first and last entries of that list become the cursors for the
 * next refresh or load-more. Claiming goes through receiveGift; onGiftPackLoaded then either
 * updates the claimed pack in place or passes the outcome to handleReceiveResult.
 */
package com.dallerio.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.GiftPackAdapter;
import com.dallerio.app.adapter.GiftPackListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.model.GiftPackListResult;
import com.dallerio.app.model.GiftRecord;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftPackListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GiftPackListener, OnGiftPackLoadedListener, RefreshListener {
    private TextView titleText;
    LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private GiftPackAdapter adapter;
    private View footerView;
    private TextView footerText;
    /**
     * Set from the last page's size against its max count; the footer text shows the no-more
     * message while this is true.
     */
    boolean noMoreData = false;
    /**
     * The same list instance is handed to the adapter in initViews, so it is changed in place and
     * never reassigned; notifyDataSetChanged redraws it.
     */
    List<GiftPack> giftPacks = new ArrayList<GiftPack>();
    /**
     * Set by refresh; while true, hideRefreshProgress leaves the spinner alone.
     */
    boolean refreshing = false;
    /**
     * Set by loadMore; while true, stopRefreshing keeps the swipe indicator showing.
     */
    boolean loadingMore = false;
    /**
     * Cursor fields are taken from the first and last list entries after each page. The "time"
     * pair actually holds each pack's record id. All four are 0 until data arrives or after
     * onResume resets them.
     */
    private long firstItemId = 0L;
    private long lastItemId = 0L;
    private long firstItemTime = 0L;
    private long lastItemTime = 0L;
    /**
     * Cached user id as seen at the previous onResume; it is compared on the next resume to detect
     * a login, logout or account switch.
     */
    private String lastUserName;
    private String tagName = "0";
    private int appId = 0;
    private String searchWords = "";
    private int moduleId = 0;
    private String regionCode = "0";
    String defaultRegionCode = "0";
    private String topbarTitle = "";
    private boolean isMyGiftPack = false;
    /**
     * False until the first onResume finishes, so the list is not reloaded straight after onCreate
     * has already started a request.
     */
    private boolean resumed = false;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftpack_list);
        setPageTag("8");

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing or null region code keeps the default "0".
            if (b.containsKey("regioncode") && b.getString("regioncode") != null) {
                this.regionCode = b.getString("regioncode");
            }

            if (b.containsKey("ismygiftpack")) {
                isMyGiftPack = b.getBoolean("ismygiftpack", false);

            }

            if (b.containsKey("AppID")) {
                this.appId = b.getInt("AppID", 0);
            }

            if (b.containsKey("GiftPackTagName")) {
                this.tagName = b.getString("GiftPackTagName");
            }

            if (b.containsKey("GiftPackSearchWords")) {
                this.searchWords = b.getString("GiftPackSearchWords");
            }

            if (b.containsKey("TopbarTitle")) {
                this.topbarTitle = b.getString("TopbarTitle");
            }

            if (b.containsKey("GiftPackModuleID")) {
                this.moduleId = b.getInt("GiftPackModuleID");
            }

        }
        initViews();
        // Set after initViews, because titleText is only found there; the "mine" title then
        // overrides the extra.
        titleText.setText(topbarTitle);
        if (isMyGiftPack) {
            titleText.setText(R.string.giftpack_mine_title);
        }
        findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        // Both cursors are still 0 here, so the first request carries no reference pack.
        refresh(firstItemId, firstItemTime);

    }

    @Override
    protected void onResume() {
        // Only later resumes act. If both the current and the previous user id are empty, nothing
        // changes. If exactly one of them is null, or they differ, the cursors are cleared and the
        // list is refreshed from scratch. If the same user is back, each displayed pack with a
        // matching gift pack id in GameBoxApplication.getGameList() takes that entry's record id,
        // pack code and get type, with no network call.
        if (resumed) {
            if (!StringUtils.isEmpty(GameBoxApplication.getCachedUserId()) || !StringUtils.isEmpty(lastUserName)) {
                if (lastUserName == null || GameBoxApplication.getCachedUserId() == null) {
                    refreshLayout.setRefreshing(true);
                    firstItemId = 0L;
                    lastItemId = 0L;
                    firstItemTime = 0L;
                    lastItemTime = 0L;
                    refresh(firstItemId, firstItemTime);
                } else if (lastUserName.equals(GameBoxApplication.getCachedUserId())) {
                    if (giftPacks != null) {
                        for (GiftPack forGiftPack : giftPacks) {
                            for (GiftPack forGame : GameBoxApplication.getGameList()) {
                                if (forGiftPack.getGiftPackId() == forGame.getGiftPackId()) {
                                    forGiftPack.setRecordId(forGame.getRecordId());
                                    forGiftPack.setPackCode(forGame.getPackCode());
                                    forGiftPack.setGetType(forGame.getGetType());
                                    break;
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.setRefreshing(true);
                    firstItemId = 0L;
                    lastItemId = 0L;
                    firstItemTime = 0L;
                    lastItemTime = 0L;
                    refresh(firstItemId, firstItemTime);
                }
            }
        }
        // Recorded on every resume, including the first, so the next resume compares against it.
        lastUserName = GameBoxApplication.getCachedUserId();
        resumed = true;
        super.onResume();
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.topbar_title);
        emptyView = (LinearLayout) findViewById(R.id.giftpack_list_empty);
        TextView emptyTip = (TextView) findViewById(R.id.giftpack_list_empty_tips);
        if (isMyGiftPack) {
            emptyTip.setText(R.string.giftpack_list_mine_empty_msg);
        } else {
            emptyTip.setText(R.string.giftpack_list_empty_msg);
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
        ListView giftPackListView = (ListView) findViewById(R.id.giftpack_list);
        // The footer is inflated without a parent and added before setAdapter. handleListResult
        // makes it visible and switches its text between loading, no more and no data.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_public_list_loading, null);
        footerText = (TextView) footerView.findViewById(R.id.footer_loading_txt);
        giftPackListView.addFooterView(footerView);
        adapter = new GiftPackAdapter(giftPacks, true, this);
        giftPackListView.setAdapter(adapter);
        giftPackListView.setOnItemClickListener(this);
        giftPackListView.setOnScrollListener(new GiftPackListScrollListener(this));
    }

    private void refresh(long beforeGiftPackId, long beforeGiftPackTime) {
        this.refreshing = true;
        this.requestGiftPacks(beforeGiftPackId, beforeGiftPackTime, moduleId, LoadType.REFRESH);
    }

    private void loadMore(long afterGiftPackId, long afterGiftPackTime) {
        this.loadingMore = true;
        this.requestGiftPacks(afterGiftPackId, afterGiftPackTime, moduleId, LoadType.LOADMORE);
    }

    /**
     * Keeps the indicator up while a load-more is still in flight.
     */
    final void stopRefreshing() {
        if (!loadingMore) {
            refreshLayout.setRefreshing(false);
        }
    }

    final void hideRefreshProgress() {
        // Skipped during a refresh. Otherwise the full-screen progress view shrinks to its centre
        // over 100 ms and is then hidden; a view that is already gone is left as it is.
        if (!refreshing) {
            refreshLayout.setRefreshing(false);
            View view = findViewById(R.id.refresh_progress);
            if (view.getVisibility() == View.VISIBLE) {
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                view.setAnimation(animation);
                animation.startNow();
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 礼包列表的数据返回后，将数据加入列表中
     *
     * @param response 返回的列表数据
     */

    void handleListResult(GiftPackListResult response) {
        // A null response skips the merge but still updates the empty view.
        if (response != null) {
            if (!StringUtils.isEmpty(response.getTitle())) {
                titleText.setText(response.getTitle());
            }
            footerView.setVisibility(View.VISIBLE);
            List<GiftPack> packs = response.getPage().getList();

            if (response.getPage().getLoadType().equals(LoadType.LOADMORE)) {// 底部加载
                // LOADMORE: a page shorter than its max count ends paging, for example 15 items
                // with a max count of 20. Packs already in the list are removed from the new page
                // before it is appended, so ids stay unique. Each removal is followed by break, so
                // the inner loop never continues over the changed list.
                noMoreData = packs.size() < response.getPage().getMaxCount();
                for (GiftPack oldPack : giftPacks) {
                    for (GiftPack newPack : packs) {
                        if (newPack.getGiftPackId() == oldPack.getGiftPackId()) {
                            packs.remove(newPack);
                            break;
                        }
                    }
                }
                giftPacks.addAll(packs);
            } else if (response.getPage().getLoadType().equals(LoadType.REFRESH)) {// 顶部刷新
                // REFRESH with a short page, for example 5 items against 20. With an empty list,
                // paging ends. Otherwise each old entry sharing an id with a new one is dropped,
                // and the five are later prepended, so 30 old items with one overlap become 34.
                if (packs.size() < response.getPage().getMaxCount()) {// 如果新下载的List小于应该下载的MaxCount
                    if (giftPacks.size() == 0) {// 如果原来的List条目为0
                        noMoreData = true;
                    } else {// 如果原来的List原来就有并且有该待插入的GiftPack，则用新List的该条目覆盖老List
                        for (GiftPack newPack : packs) {
                            for (GiftPack oldPack : giftPacks) {
                                if (oldPack.getGiftPackId() == newPack.getGiftPackId()) {
                                    giftPacks.remove(oldPack);
                                    break;
                                }
                            }
                        }
                    }
                } else {// 下载的达到应下载的MaxCount时
                    // A full page is treated as a new start: the old list is discarded, paging is
                    // re-enabled, and the new page becomes the whole list.
                    giftPacks.clear();// 清除所有，改为新下载的记录
                    if (giftPacks.size() == 0) {
                        noMoreData = false;
                    }
                }
                giftPacks.addAll(0, packs);
            }
            footerText.setText(noMoreData ? R.string.string_footer_no_more : R.string.string_footer_loading);
            // Cursors are taken only from a non-empty list, so an empty result leaves the previous
            // ones in place and shows the no-data footer text.
            if (giftPacks.size() > 0) {
                this.firstItemId = giftPacks.get(0).getGiftPackId();
                this.firstItemTime = giftPacks.get(0).getRecordId();
                this.lastItemId = giftPacks.get(giftPacks.size() - 1).getGiftPackId();
                this.lastItemTime = giftPacks.get(giftPacks.size() - 1).getRecordId();
            } else {
                this.footerText.setText(R.string.string_footer_no_date);
            }
            adapter.notifyDataSetChanged();
        }

        // Runs even for a null response, so the empty view always matches the list.
        if (giftPacks.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 礼包列表的请求
     *
     * @param giftPackId 参照的礼包ID
     * @param recordId   参照的记录ID
     * @param moudleId   模块ID
     * @param mode       更新的类型
     */
    private void requestGiftPacks(long giftPackId, long recordId, int moudleId, LoadType mode) {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("regioncode", this.regionCode);
        // The user's own list sends only the region, the record id cursor and the action type;
        // giftPackId is ignored. The catalogue list instead sends the tag, app, search words,
        // module and gift pack id cursor, and never recordId. Each mode also uses its own
        // PacketConfig entry.
        if (isMyGiftPack) {
            arguments.put("recordid", Long.toString(recordId));
        } else {
            arguments.put("tagid", this.tagName);
            arguments.put("appid", Integer.toString(this.appId));
            arguments.put("maxcount", "0");
            arguments.put("words", this.searchWords);
            arguments.put("position", "2");
            arguments.put("giftpackid", Long.toString(giftPackId));
            arguments.put("modelid", Integer.toString(moudleId));
        }
        // The action type is the LoadType value, so the same arguments serve both refresh and
        // load-more.
        arguments.put("actiontype", Integer.toString(mode.value));
        Object[] urls = isMyGiftPack ? PacketConfig.code210003 : PacketConfig.code110007;
        new GiftPackListRefreshCallback(this, this, urls, arguments, mode);
    }

    private void handleReceiveResult(GiftRecord record) {
        // Status 0 and 7 show the server's info text, or a built-in message when it is null.
        // Statuses 1 to 6 and 8 open the receive popup with this activity as listener and the page
        // tag as source. Any other status is ignored.
        switch (record.getStatus()) {
            case 0:
                GameBoxApplication.postStringMessage((record.getInfo() == null ? "领取失败" : record.getInfo()));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                // The listener and source id are set on the popup class before it starts.
                GiftPackReceivePopupActivity.setListener(this);
                GiftPackReceivePopupActivity.setSourceId(pageTag);
                Intent intent = new Intent(this, GiftPackReceivePopupActivity.class);
                intent.putExtra("GiftPackReceiveKey", record);
                this.startActivity(intent);
                break;
            case 7:// 用户帐号被锁定
                GameBoxApplication.postStringMessage((record.getInfo() == null ? "您的帐号被锁定" : record.getInfo()));
                break;
            default:
                break;
        }
    }

    private void receiveGift(long _giftPackId) {
        Map<String, String> arguments = new HashMap<String, String>();
        // Uses defaultRegionCode, not the region passed in the intent. The two code fields are
        // sent empty.
        arguments.put("regioncode", defaultRegionCode);
        arguments.put("giftpackid", Long.toString(_giftPackId));
        arguments.put("validcode", "");
        arguments.put("changecode", "");
        // Any earlier dialog is cancelled first, so a repeat claim never leaves two dialogs
        // stacked; the new one cannot be cancelled by the user.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, null, this.getString(R.string.tips_processing), false, false);
        new GiftPackListLoadMoreCallback(this, this, PacketConfig.code110009, arguments);
    }

    /* 下拉刷新礼包 */
    @Override
    public void onRefresh() {
        // Refresh is sent relative to the current first item, or from scratch when the cursors are
        // 0.
        refresh(this.firstItemId, this.firstItemTime);
    }

    /* 加载更多礼包 */
    public void onLoadMore() {
        // 没有数据时不加载
        if (lastItemId == 0) {
            refreshLayout.setRefreshing(false);
        } else {
            loadMore(this.lastItemId, this.lastItemTime);
        }
    }

    @Override
    public void onClick(View v) {
        // When StartGuard.startOnce() returns false, the click is dropped; onItemClick and
        // onGiftPackClick use the same check.
        if (!StartGuard.startOnce()) {
            return;
        }
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
            // The broadcast action is the class name followed by createdTime.
            ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!StartGuard.startOnce()) {
            return;
        }

        // Items come from the list's own adapter, which also covers the footer. The footer was
        // added without data, so the instanceof check skips it.
        Object adapter = parent.getAdapter().getItem(position);
        if ((adapter != null) && (adapter instanceof GiftPack)) {
            GiftPack pack = (GiftPack) adapter;
            if (pack != null) {
                Intent intent = new Intent(this, GiftPackInfoActivity.class);
                intent.putExtra("regioncode", defaultRegionCode);
                intent.putExtra("GiftPackinfokey", pack);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onGiftPackClick(GiftPack record) {
        if (!StartGuard.startOnce()) {
            return;
        }
        // A user with no cached id is sent to LoginActivity. A pack that GiftPackUtils.isAvailable
        // accepts is claimed at once; any other pack opens its detail page.
        if (GameBoxApplication.getCachedUserId().isEmpty()) {
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("regioncode", defaultRegionCode);
            this.startActivity(intent);
        } else if (GiftPackUtils.isAvailable(record)) {
            receiveGift(record.getGiftPackId());
        } else {
            if (record != null) {
                Intent intent = new Intent(this, GiftPackInfoActivity.class);
                intent.putExtra("regioncode", defaultRegionCode);
                intent.putExtra("GiftPackinfokey", record);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onGiftPackLoaded(GiftRecord record) {
        // On status 1, every displayed pack with the claimed id takes the record id, pack code and
        // get type, and is passed to GameBoxApplication.addOrUpdateGame. Any other status goes to
        // handleReceiveResult.
        if (record.getStatus() == 1) {
            for (GiftPack game : giftPacks) {
                if (record.getGiftPackId() == game.getGiftPackId()) {
                    game.setRecordId(record.getRecordId());
                    game.setPackCode(record.getPackCode());
                    game.setGetType(record.getGetType());
                    GameBoxApplication.addOrUpdateGame(game);
                }
            }
            adapter.notifyDataSetChanged();
            if (giftPacks.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            handleReceiveResult(record);
        }
    }
}
