/*
 * Handles the hot-search request for the search page. It stores the server message as
 * lastRegionCode, fills the hot items and advances the page. It hides the hot-search area on a
 * null body or failure.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.SearchResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索HTTP请求异步回调函数
 *
 */
class  SearchCallback extends GameResponseHandler{

	SearchActivity activity;
	SearchCallback(SearchActivity activity, Context context, Object[] params, Map<String, String> extras) {
		super(context, params, extras);
		this.activity=activity;
	}

	@Override
	public void onSuccess(JSONObject response, String message) {
		// The message is stored even when the body is null; the click listeners later pass it to
		// startSearch.
		activity.lastRegionCode = message;
		if (response != null) {
			SearchResponse searchResponse = new SearchResponse(response);
			if (searchResponse.getData() != null) {
				activity.applyHotItems(searchResponse.getData().getList());
			}
			// The page counter advances for every non-null body, even when it carries no data.
			activity.hotPage++;
		} else {//response为null
			// INVISIBLE hides the area but keeps its space in the layout.
			activity.hotSearchLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFailure(boolean isResponseCodeError, String message) {
		Logger.error("SearchActivity",message);
		activity.hotSearchLayout.setVisibility(View.INVISIBLE);

		// Server-side errors show the server's message; other failures show nothing.
		if(isResponseCodeError) {
			GameBoxApplication.postStringMessage(message);
		}
	}

	@Override
	public void onFailure(int errorCode, Exception cause) {
		// Network-off shows the cause's own message and a failed request shows a fixed one; super
		// runs in every case.
		if (errorCode == ErrorCode.NETWORK_UNAVAILABLE) {//网络未打开时提示异常信息
				GameBoxApplication.postStringMessage(cause.getMessage());
		} else if(errorCode == ErrorCode.NETWORK_REQUEST_FAILED) {
			GameBoxApplication.postStringMessage("服务器连接失败");
		}
		super.onFailure(errorCode, cause);
	}
}
