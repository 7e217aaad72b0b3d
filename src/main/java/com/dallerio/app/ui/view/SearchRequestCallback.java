/*
 * Reply handler for one search page request. It first ends the view's refresh or load-more state
 * according to its load type. On success it records the region code and passes a GameListResponse
 * to handlePageResult. Failures post the handler message when asked, the exception message for a
 * request exception, and a fixed text for a connection failure.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.common.Logger;
import com.dallerio.app.model.GameListResponse;
import com.dallerio.app.model.LoadType;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏搜索信息的请求回调
 */
class SearchRequestCallback extends GameResponseHandler {
	final LoadType loadType;
	final SearchResultGameView searchView;
	
	SearchRequestCallback(SearchResultGameView searchView, Context context, Object[] urlinfo, Map<String, String> parameters, LoadType type) {
		super(context, urlinfo, parameters);
		this.searchView = searchView;
		this.loadType = type;
	}
	
	@Override
	public void onSuccess(JSONObject json, String regionCode) {
		// Runs before the null check so the pending or active flag is cleared even when json is
		// null.
		finishRequest();
		
		searchView.lastRegionCode = regionCode;
		if (json != null) {
			GameListResponse dateJson = new GameListResponse(json);
			searchView.handlePageResult(dateJson);
		}
	}
	
	@Override
	public void onFailure(boolean isShowMsg, String msg) {
		finishRequest();
		Logger.error("SearchResultGameView", msg);
		if (isShowMsg)
			GameBoxApplication.postStringMessage(msg);
	}
	
	@Override
	public void onFailure(int errorCode, Exception E) {
		// Only these two error codes post a message here; every code then goes to the superclass
		// handler.
		if (errorCode == ErrorCode.REQUEST_EXCEPTION) {
			final String msg = E.getMessage();
			GameBoxApplication.postStringMessage(msg);
		} else if(errorCode==ErrorCode.CONNECT_FAILED){
			GameBoxApplication.postStringMessage("服务器连接失败");
		}
		super.onFailure(errorCode, E);
	}
	
	/**
	 * REFRESH clears the pending flag and LOADMORE the active flag. Each matching override in the
	 * view stops the spinner only when no refresh is still pending.
	 */
	private void finishRequest() {
		if (loadType.equals(LoadType.REFRESH)) {
			searchView.clearPending();
		} else if (loadType.equals(LoadType.LOADMORE)) {
			searchView.deactivate();
		}
	}
}
