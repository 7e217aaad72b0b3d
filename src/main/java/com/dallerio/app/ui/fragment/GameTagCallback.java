/*
 * Handles the reply to a game-tag request for a GameTagItemFragment by writing straight into that
 * fragment's package-private state. Either outcome first clears the fragment's requesting flag and
 * stops its refresh indicator. On success it stores the region code and hands a TagListPacket
 * built from the JSON to bindTags. On failure it logs the message and shows it to the user only
 * when bErrorCode is true.
 */
package com.dallerio.app.ui.fragment;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.TagListPacket;

import java.util.Map;

import org.json.JSONObject;

class GameTagCallback extends GameResponseHandler {
	
	final GameTagItemFragment outer;

	GameTagCallback(GameTagItemFragment temple, Context context,
			Object[] code, Map<String, String> params) {
		super(context, code, params);
		outer = temple;
	}

	@Override
	public void onSuccess(JSONObject j, String region) {
		// The loading state is reset before the null check, so the spinner stops even when no JSON
		// arrives.
		resetLoading();
		outer.replyRegionCode = region;
		if (j != null) {
			TagListPacket pack = new TagListPacket(j);
			outer.bindTags(pack);
		}
	}

	@Override
	public void onFailure(boolean bErrorCode, String message) {
		resetLoading();
		Logger.error("TabGameTagItemFragment", message);
		if (bErrorCode) {
			GameBoxApplication.postStringMessage(message);
		}
	}
	
	private void resetLoading() {
		// requesting must be false before stopRefreshing runs, because stopRefreshing does nothing
		// while it is true.
		outer.requesting = false;
		outer.stopRefreshing();
	}
}
