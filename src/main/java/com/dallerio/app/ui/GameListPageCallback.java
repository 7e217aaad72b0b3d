/*
 * Request callback for the game list in GameListActivity. onJsonResponse merges a page into the
 * activity's games under GameListActivity.lockBytes, and onFinish then clears the loading flag,
 * sets the footer and records the app ids at both ends of the list. All state lives on the
 * activity: games, noMore, regionCode, selectedRegion and the refresh and load-more flags. The
 * merge direction comes from the page's own LoadType, while requestType decides only which flag is
 * cleared.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.view.View;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.BaseRequest;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.LoadType;

import java.util.Map;

import org.json.JSONObject;

/**
 * Merges a page of games into the list for either a refresh or a load-more request.
 */
class GameListPageCallback extends BaseRequest {
    final GameListActivity activity;
    /**
     * The kind of request that was sent; only initQueue reads it.
     */
    final LoadType requestType;

    /**
     * callbackChains and extra go to BaseRequest untouched.
     */
    GameListPageCallback(GameListActivity activity, Context context, Object[] callbackChains, Map<String, String> extra, LoadType requestType) {
        super(context, callbackChains, extra);
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onFinish() {
        // Clear the loading flag that matches this request before updating the footer.
        initQueue();

        this.activity.footerView.setVisibility(View.VISIBLE);
        // The footer always shows, reading no more or loading depending on noMore.
        this.activity.footerText.setText(this.activity.noMore ? R.string.string_footer_no_more :
                R.string.string_footer_loading);

        // refreshPage and loadMorePage hold the end app ids and are updated only when the list has
        // games; an empty list shows the no data footer.
        if (this.activity.games.size() > 0) {
            // Games with app ids 9, 7, 3 give refreshPage 9 and loadMorePage 3.
            this.activity.refreshPage = this.activity.games.get(0).getAppId();
            this.activity.loadMorePage = this.activity.games.get(this.activity.games.size() - 1).getAppId();
        } else {
            this.activity.footerText.setText(R.string.string_footer_no_date);
        }

        // Redraw under the shared lock so it cannot overlap the list changes in onJsonResponse.
        synchronized (GameListActivity.lockBytes) {
            this.activity.gameAdapter.refresh();
        }
    }

    @Override
    public void onJsonResponse(JSONObject data, String regionCode) {
        // The region is stored even when data is null or the page is dropped below.
        this.activity.selectedRegion = regionCode;

        if (data != null) {
            // Load-more example: 20 games with total 50 gives 20 >= 50 false, so noMore is true,
            // while 50 games with total 50 gives noMore false. A refresh of 50 with total 50
            // replaces the list, and a refresh of 20 goes in front of the current games.
            GameListResponse response = new GameListResponse(data);
            // A response without a page or a game list is dropped without changing any state.
            if (response == null || response.getPage() == null || response.getPage().getGames() == null) {
                return;
            }
            // The first region code from the server is kept, and later ones never replace it.
            if (StringUtils.isEmpty(this.activity.regionCode) && !StringUtils.isEmpty(response.getRegionCode())) {
                this.activity.regionCode = response.getRegionCode();
            }

            // Games are named and matched to their download state before they are added, so rows
            // never show stale state.
            synchronized (GameListActivity.lockBytes) {
                GameDownloadHelper.fillGameNames(response.getPage().getGames());
                GameDownloadHelper.bindDownloadInfo(response.getPage().getGames());
                // The branch follows the LoadType in the response page, not requestType.
                if (response.getPage().getLoadType().equals(LoadType.LOADMORE)) {
                    // 底部加载(加载最后)
                    this.activity.noMore = response.getPage().getGames().size() >= response.getPage().getTotal() ? false : true;
                    // Load more appends to the end of the list.
                    this.activity.games.addAll(response.getPage().getGames());

                } else if (response.getPage().getLoadType()
                        .equals(LoadType.REFRESH)) {
                    // 下拉刷新（加载前面）
                    if (response.getPage().getGames().size() >= response.getPage().getTotal()) {
                        // A full result replaces the list, so the size check after clear is always
                        // true.
                        activity.games.clear();
                        if (activity.games.size() == 0) {
                            activity.noMore = false;
                        }
                    } else {
                        // A partial refresh into an empty list marks noMore, which stops
                        // scroll paging.
                        if (activity.games.size() == 0) {
                            activity.noMore = true;
                        }
                    }
                    // Refresh results go in front of the current games.
                    this.activity.games.addAll(0, response.getPage().getGames());

                }
            }
        }
    }

    @Override
    public void onResult(boolean showMessage, String message) {
        // This path clears the flag as onFinish does but leaves the footer, the list and the page
        // ids untouched.
        initQueue();

        Logger.error("GameListActivity", message);
        if (showMessage) {
            // The message is always logged and is shown only when showMessage is true.
            GameBoxApplication.postStringMessage(message);
        }
    }

    @Override
    public void onError(int code, Exception ex) {
        // Errors go to BaseRequest unchanged, and no flag is cleared here.
        super.onError(code, ex);
    }

    /**
     * Clears only the flag that belongs to requestType.
     */
    private void initQueue() {
        // A REFRESH request resets refreshing and calls finishRefresh, and a LOADMORE request
        // resets loadingMore and calls finishLoadMore; any other type clears nothing.
        if (requestType.equals(LoadType.REFRESH)) {
            this.activity.refreshing = false;
            this.activity.finishRefresh();
        } else if (requestType.equals(LoadType.LOADMORE)) {
            this.activity.loadingMore = false;
            this.activity.finishLoadMore();
        }
    }
}
