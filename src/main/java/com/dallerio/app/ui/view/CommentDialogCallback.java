/*
 * Callback handed to each CommentDialog. A result closes the holder's dialog if it is showing, and
 * an error call passes its two values to HighestCommentView.submitComment as level and content.
 */
package com.dallerio.app.ui.view;

import com.dallerio.app.ui.dialog.PayResultCallback;

class CommentDialogCallback implements PayResultCallback {

	final HighestCommentView holder;

	CommentDialogCallback(HighestCommentView holder) {
		this.holder = holder;
	}

	@Override
	public void onResult(int score, String comment) {
		if (holder.commentDialog == null || !holder.commentDialog.isShowing()) {
			return;
		}
		holder.commentDialog.dismiss();
	}

	@Override
	public void onError(int errorCode, String message) {
		holder.submitComment(errorCode, message);
	}
}
