/*
 * Handles the reply to one GameListFragment request, made for a refresh or a load-more as loadType
 * says. Success and failure both first clear that load's flag on the fragment and call its finish
 * method. A non-null reply is then wrapped in GameListResponse and handed to handleGameListResult.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.LoadType;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reply handler for GameListFragment pages. It saves the server's region code for opening game
 * details.
 */
class GameListPageCallback extends GameResponseHandler {
    final GameListFragment gameListFragment;
    /**
     * A type other than REFRESH or LOADMORE leaves both flags and the list UI untouched on reply.
     */
    final LoadType loadType;

    GameListPageCallback(GameListFragment gameListFragment, Context context, Object[] api, Map params, LoadType loadType) {
        super(context, api, params);
        this.gameListFragment = gameListFragment;
        this.loadType = loadType;
    }

    @Override
    public void onSuccess(JSONObject json, String regionCode) {
        // Always resets the busy flag first, so scroll paging and pull-to-refresh are unblocked
        // whatever the payload holds.
        this.resetLoadingState();
        // Stored before the null check, so even an empty reply updates the region passed to
        // GameInfoActivity.
        this.gameListFragment.replyRegionCode = regionCode;
        if(json != null) {
            GameListResponse response = new GameListResponse(json);
            this.gameListFragment.handleGameListResult(response);
        }

    }

    @Override
    public void onFailure(boolean showMessage, String message) {
        this.resetLoadingState();
        // Failures are always logged under the tag TabGameFragment, and the message reaches the
        // user only when showMessage is true.
        Logger.log("TabGameFragment", message);
        if(showMessage) {
            GameBoxApplication.postStringMessage(message);
        }

    }

    /**
     * The flag must be false before the finish call, because the finish methods only act when it
     * is cleared.
     */
    private void resetLoadingState() {
        if(this.loadType.equals(LoadType.REFRESH)) {
            this.gameListFragment.refreshing = false;
            this.gameListFragment.finishRefresh();
        } else if(this.loadType.equals(LoadType.LOADMORE)) {
            this.gameListFragment.loadingMore = false;
            this.gameListFragment.finishLoadMore();
        }

    }
}
