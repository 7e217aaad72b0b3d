/*
 * Handles list refresh and load-more responses for GiftPackListActivity. The LoadType given at
 * construction decides which busy flag is cleared when a response arrives, which lets
 * GiftPackListScrollListener trigger the next load. Success records the region name and passes the
 * parsed GiftPackListResult to handleListResult; a failure updates the empty view from the list
 * already loaded.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.GiftPackListResult;
import com.dallerio.app.model.LoadType;

import java.util.Map;

import org.json.JSONObject;

/**
 * 刷新或加载更多福利数据回调接口
 */
class GiftPackListRefreshCallback extends GameResponseHandler {

	final GiftPackListActivity activity;
    /**
     * Must be non-null, since resetRefreshState calls equals on it.
     */
    final LoadType request;

    GiftPackListRefreshCallback(GiftPackListActivity activity,
			Context context, Object[] values, Map params, LoadType request) {
		super(context, values, params);
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onSuccess(JSONObject result, String regionName) {
		resetRefreshState();
		activity.defaultRegionCode = regionName;
		if (result != null) {
             GiftPackListResult giftPackListResult = new GiftPackListResult(result);
             activity.handleListResult(giftPackListResult);
        }
	}

	@Override
	public void onFailure(boolean status, String message) {
		resetRefreshState();
		Logger.error("GiftPackListActivity", message);
        if (status) {
        	GameBoxApplication.postStringMessage(message);
        }

        // On failure the empty view reflects what is already loaded: an empty giftPacks shows it,
        // a list with items hides it.
        if (activity.giftPacks.isEmpty()) {
        	activity.emptyView.setVisibility(View.VISIBLE);
        } else {
        	activity.emptyView.setVisibility(View.GONE);
        }
	}

	@Override
	public void onFailure(int errorCode, Exception exception) {
		if (errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
			GameBoxApplication.postStringMessage(exception.getMessage());
		} else if (errorCode == ErrorCode.NETWORK_REQUEST_FAILED) {
			GameBoxApplication.postStringMessage("服务器连接失败");
		}

		super.onFailure(errorCode, exception);
	}

	private void resetRefreshState(){
		// A LoadType other than REFRESH or LOADMORE clears neither flag.
		if (request.equals(LoadType.REFRESH)) {
			activity.refreshing = false;
            activity.hideRefreshProgress();
		} else if (request.equals(LoadType.LOADMORE)) {
			activity.loadingMore = false;
            activity.stopRefreshing();
		}
	}

}
