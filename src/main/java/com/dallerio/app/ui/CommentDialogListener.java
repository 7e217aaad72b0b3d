/*
 * Connects the comment dialog's two callbacks to GameCommentListActivity. onResult closes the
 * dialog, and onError passes a code and text on to submitComment.
 */
package com.dallerio.app.ui;

import com.dallerio.app.ui.dialog.PayResultCallback;

class CommentDialogListener implements PayResultCallback {
    final GameCommentListActivity activity;

    CommentDialogListener(GameCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String value) {
        // Dismissing is skipped when the dialog is gone or already hidden.
        if (activity.commentDialog != null && activity.commentDialog.isShowing()) {
            activity.commentDialog.dismiss();
        }
    }

    @Override
    public void onError(int code, String message) {
        // The dialog's submit button reports the score and text here.
        activity.submitComment(code, message);
    }
}
