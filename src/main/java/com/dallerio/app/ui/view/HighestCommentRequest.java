/*
 * Handles the reply to the top-comment query from HighestCommentView.loadHighestComment. It stores
 * the reply region code, sets the module title, binds the comment list and ends the module load.
 * If the user tried to write while logged out, it also resumes the write flow.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.CommentListResult;

import java.util.Map;

import org.json.JSONObject;

class HighestCommentRequest extends GameResponseHandler {

	final HighestCommentView holder;

	HighestCommentRequest(HighestCommentView holder, Context context, Object[] params, Map<String, String> queryParams) {
		super(context, params, queryParams);
		this.holder = holder;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		holder.replyRegionCode = regionCode;
		if (response != null) {
			CommentListResult result = new CommentListResult(response);
			holder.titleView.setText(result.getTitle());
			// bindComments also calls finish, so when a list is present the module listener is
			// notified twice.
			if (result != null && result.getData() != null) {
				holder.bindComments(result.getData().getList());
			}
		}
		holder.finish();
		// pendingLogin is set when writing was tried while logged out. Rerunning onWriteClick
		// after the reload reopens the write flow, now with the user logged in.
		if (holder.pendingLogin) {
			holder.onWriteClick();
		}
	}
	
	@Override
	public void onFailure(boolean needToast, String error) {
		Logger.error("ModuleGameHighestComment", error);
		if (needToast && !StringUtils.isEmpty(error)) {
			GameBoxApplication.postStringMessage(error);
		}
		holder.finish();
	}
}
