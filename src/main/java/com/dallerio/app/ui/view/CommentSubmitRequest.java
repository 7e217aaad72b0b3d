/*
 * Handles the reply to a comment submission started by HighestCommentView.submitComment. Every
 * outcome first clears the view's submitting flag and progress dialog, so a new submission can
 * start. On success it picks a toast text from the result status and closes the comment dialog; on
 * failure it logs the error and optionally toasts it.
 */
package com.dallerio.app.ui.view;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.BaseResult;

import java.util.Map;

import org.json.JSONObject;

import cn.mibetia.util.StringUtils;

class CommentSubmitRequest extends GameResponseHandler {

	final HighestCommentView holder;

	CommentSubmitRequest(HighestCommentView holder, Context context, Object[] params, Map<String, String> queryParams) {
		super(context, params, queryParams);
		this.holder = holder;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		restoreSubmitState();
		holder.replyRegionCode = regionCode;
		String message = holder.activity.getString(R.string.module_game_highest_comment_comment_submit_tip);
		if (response != null) {
			// Any non-null reply marks the comment as awaiting review. A later onWriteClick then
			// shows the not-audited tip instead of opening a dialog.
			holder.auditStatus = 0;
			BaseResult br = new BaseResult(response);
			// Status 1 keeps the default submitted tip. Status 2 prefers the server message and
			// falls back to the wait-for-review tip. Any other status shows a fixed error text.
			if (br.getStatus() != 1) {
				if (br.getStatus() == 2) {
					message = br.getMsg();
					if (StringUtils.isEmpty(message)) {
						message = holder.activity.getString(R.string.module_game_highest_comment_comment_submit_wait_audit_tip);
					}
				} else {
					message = "数据异常";
				}
			}
		}
		GameBoxApplication.postStringMessage(message);
		if (holder.commentDialog != null && holder.commentDialog.isShowing()) {
			holder.commentDialog.dismiss();
		}
	}

	@Override
	public void onFailure(boolean needToast, String error) {
		restoreSubmitState();
		Logger.error("ModuleGameHighestComment", error);
		if (needToast && !StringUtils.isEmpty(error)) {
			GameBoxApplication.postStringMessage(error);
		}
	}

	@Override
	public void onFailure(int errorCode, Exception e) {
		// Only these two codes toast here; every code still reaches the base handler afterwards.
		if (errorCode == ErrorCode.NETWORK_UNAVAILABLE) {
			GameBoxApplication.postStringMessage(e.getMessage());
		} else if (errorCode == ErrorCode.NETWORK_REQUEST_FAILED) {
			GameBoxApplication.postStringMessage(ErrorCode.getMessage(errorCode));
		}
		super.onFailure(errorCode, e);
	}

	/**
	 * Clearing submitting lets submitComment and onWriteClick run again. The dialog is nulled, so
	 * submitComment creates a new one next time.
	 */
	private void restoreSubmitState() {
		holder.submitting = false;
		if (holder.progressDialog != null && holder.progressDialog.isShowing()) {
			holder.progressDialog.cancel();
			holder.progressDialog = null;
		}
	}
}
